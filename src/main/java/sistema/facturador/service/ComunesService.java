package sistema.facturador.service;

import javax.annotation.ManagedBean;

/**
 * Servicios comunes; EnviarComprobanteJob lo inyecta y aun no usa ninguno.
 */
@ManagedBean
public class ComunesService {
}
