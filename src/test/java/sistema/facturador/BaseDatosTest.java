/*
 * Checks that Main.iniciar leaves the DOCUMENTO and PARAMETRO tables and the NUM_TICKET column in
 * place, and how UpdateDBDao handles each operation name.
 */
package sistema.facturador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

import sistema.facturador.dao.UpdateDBDao;

/**
 * Pruebas de la preparacion de la base de datos al iniciar y de UpdateDBDao
 */
public class BaseDatosTest extends ContenedorTest {

    @Test
    public void iniciarSobreArchivoNuevoCreaTablasYNumTicket() throws Exception {
        // The shared container is closed and the SQLite file in the working directory is deleted,
        // so iniciar runs against an empty file. Files.delete throws if the file is absent. The
        // new container replaces the static one, and @AfterClass closes it.
        contenedor.close();
        Files.delete(Paths.get("facturador.db"));
        contenedor = Main.iniciar();
        assertTrue(sql("SELECT name FROM sqlite_master WHERE type = 'table'").containsAll(Arrays.asList("DOCUMENTO", "PARAMETRO")));
        assertTrue(sql("SELECT name FROM pragma_table_info('DOCUMENTO')").contains("NUM_TICKET"));
    }

    @Test
    public void aplicarCambiosDBCompletaTicketsDeResumenes() throws Exception {
        String insertar = "INSERT INTO DOCUMENTO (NOM_ARCH, TIP_DOCU, DES_OBSE, NUM_TICKET) VALUES (?, ?, ?, ?)";
        sql(insertar, "RC-1", "RC", "Nro. Ticket: 123", null);
        sql(insertar, "RA-1", "RA", "Nro. Ticket: 456", "999");
        sql(insertar, "F001-1", "01", "Nro. Ticket: 789", null);
        UpdateDBDao updateDBDao = contenedor.select(UpdateDBDao.class).get();
        // Rows in NOM_ARCH order are F001-1, RA-1, RC-1, so the lists read in that order.
        String consulta = "SELECT NUM_TICKET FROM DOCUMENTO ORDER BY NOM_ARCH";

        // The alter already ran in iniciar, so running it again must not fail. An unknown name
        // changes nothing.
        updateDBDao.aplicarCambiosDB("alterTableDocumentoVerion21");
        updateDBDao.aplicarCambiosDB("otraOperacion");
        assertEquals(Arrays.asList(null, "999", null), sql(consulta));

        updateDBDao.aplicarCambiosDB("updateTableDocumentoNumTicket21");
        // Only RC-1 changes: it gets 123 from its DES_OBSE. RA-1 keeps its ticket, and the type
        // "01" row stays null.
        assertEquals(Arrays.asList(null, "999", "123"), sql(consulta));
    }
}
