package sistema.facturador.service;

import javax.annotation.ManagedBean;

/**
 * Servicios de la bandeja para procesos por lotes; EnviarComprobanteJob lo inyecta y aun no usa
 * ninguno.
 */
@ManagedBean
public class BandejaDocumentosBatchService {
}
