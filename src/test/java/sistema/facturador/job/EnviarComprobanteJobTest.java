/*
 * Runs EnviarComprobanteJob in-process against SunatStub, started on a free port. The tests check
 * which DOCUMENTO columns each run leaves behind. Before each test, the service URL points at that
 * server and a PARAMETRO row enables sending. pendiente puts a document in "02" with its signed
 * file in FIRMA. The tests assume each run sends at most the first pending invoice, and that a
 * missing file, a refused connection or a missing parameter each leaves a distinct state.
 */
package sistema.facturador.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import sistema.facturador.ContenedorTest;
import sistema.facturador.service.BandejaDocumentosService;
import sunat.SunatStub;

/**
 * Pruebas del envio a SUNAT contra el stand-in del servicio web
 */
public class EnviarComprobanteJobTest extends ContenedorTest {

    private static HttpServer servicio;
    private static String url;

    @BeforeClass
    public static void iniciarServicio() throws IOException {
        // Port 0 takes any free port, which is then read back to build the URL.
        servicio = SunatStub.iniciar(0);
        url = "http://localhost:" + servicio.getAddress().getPort() + "/billService";
    }

    @AfterClass
    public static void detenerServicio() {
        servicio.stop(0);
    }

    @Before
    public void activarEnvio() throws Exception {
        // The URL is set again before every test, because sinArchivoOSinConexionQuedaEn06 points
        // this JVM-wide property at a closed port.
        System.setProperty(BandejaDocumentosService.PROPIEDAD_URL_SUNAT, url);
        // JUnit runs ContenedorTest's @Before first, so the table is already empty when this row
        // goes in.
        sql("INSERT INTO PARAMETRO (ID_PARA, COD_PARA, VAL_PARA) VALUES (?, ?, ?)", "PARASIST", "TIMEENVIA", "1");
    }

    /**
     * Puts the document in "02" and, when given, its signed file in the default folder.
     */
    private static void pendiente(String nomArch, String tipDocu, String xml) throws Exception {
        sql("INSERT INTO DOCUMENTO (NOM_ARCH, TIP_DOCU, IND_SITU) VALUES (?, ?, '02')", nomArch, tipDocu);
        // FIRMA is the service's default folder when facturador.carpetaFirma is unset. Deleting
        // first means a file left by an earlier run can't stand in when xml is null.
        Path archivo = Paths.get("FIRMA", nomArch + ".xml");
        Files.createDirectories(archivo.getParent());
        Files.deleteIfExists(archivo);
        if (xml != null) {
            Files.writeString(archivo, xml);
        }
    }

    private static String columna(String columna, String nomArch) throws Exception {
        // get(0) throws when no row has that NOM_ARCH.
        return sql("SELECT " + columna + " FROM DOCUMENTO WHERE NOM_ARCH = ?", nomArch).get(0);
    }

    private static void enviar() throws Exception {
        // The job runs without Quartz and with a null context, so these tests hold only while the
        // job ignores its argument.
        contenedor.select(EnviarComprobanteJob.class).get().execute(null);
    }

    /**
     * The invoice is unsigned, so its digest comes back as "".
     */
    private static String factura(String id) {
        return "<Invoice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:Invoice-2\" xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\">"
                + "<cbc:ID>" + id + "</cbc:ID></Invoice>";
    }

    @Test
    public void resumenQuedaEn08ConTicketYDigest() throws Exception {
        String nombre = "20100066603-RC-20261214-1";
        pendiente(nombre, "RC", "<SummaryDocuments><ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">"
                + "<ds:DigestValue>abc=</ds:DigestValue></ds:Signature></SummaryDocuments>");
        enviar();
        assertEquals("08", columna("IND_SITU", nombre));
        assertEquals("abc=", columna("FIRM_DIGITAL", nombre));
        // One ticket fills NUM_TICKET and also appears in DES_OBSE after "Nro. Ticket: ".
        assertEquals("Nro. Ticket: " + columna("NUM_TICKET", nombre), columna("DES_OBSE", nombre));
    }

    @Test
    public void cadaEjecucionEnviaSoloLaPrimeraFactura() throws Exception {
        pendiente("20100066603-01-F001-1", "01", factura("F001-1"));
        // The name ends in F001-2 but the ID is F001-9, so the server answers ResponseCode 2,
        // which becomes "12".
        pendiente("20100066603-01-F001-2", "01", factura("F001-9"));
        enviar();
        assertEquals("11", columna("IND_SITU", "20100066603-01-F001-1"));
        assertEquals("El comprobante F001-1 ha sido aceptado", columna("DES_OBSE", "20100066603-01-F001-1"));
        // After the first run, only the first invoice has been sent, and the second is still "02".
        assertEquals("02", columna("IND_SITU", "20100066603-01-F001-2"));
        enviar();
        assertEquals("12", columna("IND_SITU", "20100066603-01-F001-2"));
    }

    @Test
    public void sinArchivoOSinConexionQuedaEn06() throws Exception {
        pendiente("20100066603-01-F001-3", "01", null);
        enviar();
        assertEquals("06", columna("IND_SITU", "20100066603-01-F001-3"));
        // With no file, DES_OBSE keeps the FileNotFoundException message, which names the file.
        assertTrue(columna("DES_OBSE", "20100066603-01-F001-3").contains("20100066603-01-F001-3.xml"));

        pendiente("20100066603-01-F001-4", "01", factura("F001-4"));
        // The socket frees the port before the send, so nothing listens there and the connection
        // is refused.
        try (ServerSocket libre = new ServerSocket(0)) {
            System.setProperty(BandejaDocumentosService.PROPIEDAD_URL_SUNAT, "http://localhost:" + libre.getLocalPort() + "/billService");
        }
        enviar();
        assertEquals("06", columna("IND_SITU", "20100066603-01-F001-4"));
        assertTrue(columna("DES_OBSE", "20100066603-01-F001-4").startsWith("No se pudo conectar"));
    }

    @Test
    public void sinParametroDeEnvioNoCambiaNada() throws Exception {
        // This removes the row that activarEnvio inserted, and the test expects the job to leave
        // the document untouched.
        sql("DELETE FROM PARAMETRO");
        pendiente("20100066603-01-F001-5", "01", factura("F001-5"));
        enviar();
        assertEquals("02", columna("IND_SITU", "20100066603-01-F001-5"));
        assertNull(columna("DES_OBSE", "20100066603-01-F001-5"));
    }
}
