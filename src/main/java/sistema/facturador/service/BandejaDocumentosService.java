package sistema.facturador.service;

import java.util.List;
import java.util.Map;

import javax.annotation.ManagedBean;
import javax.inject.Inject;

import org.mybatis.cdi.Mapper;

import sistema.facturador.mybatis.mappers.DocumentoMap;
import sistema.facturador.persistence.Documento;

/**
 * Servicios de la bandeja de comprobantes y del envio al servicio web de SUNAT
 *
 *
 */
@ManagedBean
public class BandejaDocumentosService {

    @Inject
    @Mapper
    DocumentoMap documentoMap;

    /**
     * Returns the tray rows in the given situation.
     */
    public List<Documento> buscarBandejaPorSituacion(String situacion) {
        Documento documento = new Documento();
        documento.setInd_situ(situacion);
        return this.documentoMap.consultarBandejaPorSituacion(documento);
    }

    /**
     * Writes IND_SITU, DES_OBSE and FIRM_DIGITAL of the rows with the bean's NOM_ARCH.
     */
    public void actualizarEstadoBandejaCdp(Documento documento) {
        this.documentoMap.actualizarBandejaArchivo(documento);
    }

    /**
     * Writes NUM_TICKET of the rows with the bean's NOM_ARCH.
     */
    public void actualizarBandejaNumeroTicket(Documento documento) {
        this.documentoMap.actualizarBandejaArchivoNumeroTicket(documento);
    }

    /**
     * Sends the document to the web service.
     */
    public Map<String, Object> enviarComprobantePagoSunat(Documento documento) throws Exception {
        throw new UnsupportedOperationException("Envio a SUNAT aun no disponible");
    }
}
