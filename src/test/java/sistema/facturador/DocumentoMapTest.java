/*
 * Runs the DocumentoMap tray queries against the test database: inserting, the lookups by
 * situation and by NOM_ARCH, counting, updating the state columns and deleting. Each test inserts
 * its own rows, because ContenedorTest empties DOCUMENTO first. The mapper comes straight from the
 * container, with no service in between.
 */
package sistema.facturador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import sistema.facturador.mybatis.mappers.DocumentoMap;
import sistema.facturador.persistence.Documento;

/**
 * Pruebas de la bandeja de comprobantes sobre DOCUMENTO
 */
public class DocumentoMapTest extends ContenedorTest {

    /**
     * Every row built here is in situation "02", so the situation lookups match all of them.
     */
    private static Documento documento(String nomArch, String tipDocu, String fecCarg) {
        Documento documento = new Documento();
        documento.setNom_arch(nomArch);
        documento.setTip_docu(tipDocu);
        documento.setFec_carg(fecCarg);
        documento.setInd_situ("02");
        return documento;
    }

    @Test
    public void insertaYConsultaLaBandeja() {
        DocumentoMap documentoMap = contenedor.select(DocumentoMap.class).get();
        documentoMap.insertarBandeja(documento("F001-1", "01", "2026-12-14"));
        // The two rows store their load date in different forms, year first and day first. The
        // assertions below fix which form each query returns.
        documentoMap.insertarBandeja(documento("T001-1", "09", "14/12/2026"));
        // This one filter serves every lookup: its ind_situ "02" drives the situation queries and
        // its NOM_ARCH drives the name queries.
        Documento filtro = documento("F001-1", null, null);

        // Both rows are in "02", so the general query returns both, while the GRE query returns
        // only one of them.
        assertEquals(2, documentoMap.consultarBandejaPorSituacion(filtro).size());
        List<Documento> gre = documentoMap.consultarBandejaPorSituacionGre(filtro);
        assertEquals(1, gre.size());
        assertNull(gre.get(0).getFec_carg());
        assertEquals("14/12/2026", documentoMap.consultarBandejaPorNomArch(filtro).get(0).getFec_carg());
        assertEquals(1, (int) documentoMap.contarBandejaPorNomArch(filtro));
    }

    @Test
    public void actualizaYEliminaLaBandeja() {
        DocumentoMap documentoMap = contenedor.select(DocumentoMap.class).get();
        Documento documento = documento("F001-1", "01", "2026-12-14");
        documentoMap.insertarBandeja(documento);
        documento.setInd_situ("11");
        documento.setDes_obse("Aceptado");
        documento.setFirm_digital("abc=");
        // The update writes only IND_SITU, DES_OBSE and FIRM_DIGITAL, matched by NOM_ARCH, and the
        // read-back checks all three.
        documentoMap.actualizarBandejaArchivo(documento);

        Documento leido = documentoMap.consultarBandejaPorNomArch(documento).get(0);
        assertEquals("11", leido.getInd_situ());
        assertEquals("Aceptado", leido.getDes_obse());
        assertEquals("abc=", leido.getFirm_digital());
        documentoMap.eliminarBandeja(documento);
        // After the delete, the count by NOM_ARCH is 0.
        assertEquals(0, (int) documentoMap.contarBandejaPorNomArch(documento));
    }
}
