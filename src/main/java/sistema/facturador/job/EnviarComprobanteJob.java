/*
 * Quartz job that, when the TIMEENVIA system parameter is set, takes the first document in
 * situation 02 and sends it through BandejaDocumentosService. It then writes the returned
 * situation, message and digest back with actualizarEstadoBandejaCdp. Situations 11 and 12 take
 * one update path and every other code another, where code 08 on RA, RC or RR documents also
 * stores the ticket number. Any exception after a document is picked marks that document with
 * situation 06 instead.
 */
package sistema.facturador.job;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sistema.facturador.dao.ParametroDao;
import sistema.facturador.persistence.Documento;
import sistema.facturador.persistence.Parametro;
import sistema.facturador.service.BandejaDocumentosBatchService;
import sistema.facturador.service.BandejaDocumentosService;
import sistema.facturador.service.ComunesService;

public class EnviarComprobanteJob implements Job {

    private static final Logger log = LoggerFactory.getLogger(EnviarComprobanteJob.class);

    @Inject
    public BandejaDocumentosService bandejaDocumentosService;

    @Inject
    public ComunesService comunesService;

    @Inject
    public BandejaDocumentosBatchService bandejaDocumentosBatchService;

    @Inject
    private ParametroDao parametroDao;

    /**
     * Envia a SUNAT el primer comprobante pendiente de envio
     *
     */
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // Only runs that share this same job instance are serialized by this lock.
        synchronized (this) {
            List<Documento> listadoBandejaEnviar = null;
            // Declared before the try so the catch block can tell whether a document was already
            // picked.
            Documento documentoBean = null;
            Map<String, Object> envioBandeja;
            //Variables generales
            String digestValue = "";

            log.debug("EnviarComprobante...Inicio");

            try {
                //=====================================================
                //Preguntando por el parametro de disparo sin interrelacion con el usuario (SIn combinacion de teclas y haciendo click)
                Parametro parametroBean;
                parametroBean = new Parametro();
                parametroBean.setId_para("PARASIST");
                parametroBean.setCod_para("TIMEENVIA");

                List<Parametro> listado = parametroDao.consultarParametroById(parametroBean);
                // Continues when a parameter row exists and its value is not empty; a null value
                // also passes, since "".equals(null) is false.
                if (listado.size() > 0 && !"".equals(listado.get(0).getVal_para())) {

                    //=====================================================
                    //Buscar en la bandeja los comprobantes por enviar
                    log.debug("Generacion Automatica de XML...Buscar aquellos por ENVIAR A SUNAT");
                    listadoBandejaEnviar = bandejaDocumentosService.buscarBandejaPorSituacion("02");
                    log.debug("Generacion Automatica de XML...Retornar aquellos por ENVIAR A SUNAT");

                    // Only the first pending document is sent per run; the rest wait for later
                    // triggers.
                    if (listadoBandejaEnviar.size() > 0) {
                        documentoBean = listadoBandejaEnviar.get(0);
                        log.debug("Generacion Automatica de XML...ENVIAR XML INICIAR");

                        //Enviando el xml por el servicio web de envio a sunat
                        envioBandeja = bandejaDocumentosService.enviarComprobantePagoSunat(documentoBean);
                        // A null result from the send skips every update below.
                        if (envioBandeja != null) {
                            // A missing result map falls back to an empty one, so the defaults on
                            // the next lines apply.
                            Map<String, String> resultadoWebService = envioBandeja.get("resultadoWebService") != null ? (HashMap) envioBandeja.get("resultadoWebService") : new HashMap<>();

                            digestValue = envioBandeja.get("digestValue") != null ? (String) envioBandeja.get("digestValue") : "";

                            // Example: with no situacion key, estadoRetorno becomes 06 and the
                            // message a dash, which together take the else branch below.
                            String estadoRetorno = resultadoWebService.get("situacion") != null ? resultadoWebService.get("situacion") : "06";
                            String mensaje = resultadoWebService.get("mensaje") != null ? resultadoWebService.get("mensaje") : "-";
                            // Updates are skipped only when the service returned an explicitly
                            // empty situation.
                            if (!("".equals(estadoRetorno))) {
                                // Codes 11 and 12 set FEC_ENVI to the text CDR and leave
                                // firm_digital unassigned, unlike the else branch.
                                if ("11".equals(estadoRetorno) || "12".equals(estadoRetorno)) {
                                    documentoBean.setFec_envi("CDR");
                                    documentoBean.setInd_situ(estadoRetorno);
                                    documentoBean.setDes_obse(mensaje);

                                    bandejaDocumentosService.actualizarEstadoBandejaCdp(documentoBean);
                                } else {
                                    //Actualizado el estado del archivo, segun el retorno
                                    documentoBean.setFec_envi("FECHA_ENVIO");
                                    documentoBean.setInd_situ(estadoRetorno);
                                    documentoBean.setFirm_digital(digestValue);
                                    documentoBean.setDes_obse(mensaje);

                                    bandejaDocumentosService.actualizarEstadoBandejaCdp(documentoBean);

                                    //=====================================================
                                    //Registramos el Numero de Ticket de los resumenes (RA, RC, RR)
                                    String tipoComprobante = documentoBean.getTip_docu();
                                    log.debug("Registro ticket resumen: " + tipoComprobante);
                                    // The ticket is stored only for code 08 on RA, RC or RR; if
                                    // the result lacks numeroticket, null is passed on.
                                    if ("08".equals(estadoRetorno) && ("RA".equals(tipoComprobante) || "RC".equals(tipoComprobante) || "RR".equals(tipoComprobante))) {
                                        String numeroticket = resultadoWebService.get("numeroticket");
                                        documentoBean.setNum_ticket(numeroticket);
                                        log.debug("Comprobante: " + documentoBean.getNom_arch() + ", Numero ticket: " + numeroticket);
                                        bandejaDocumentosService.actualizarBandejaNumeroTicket(documentoBean);
                                    }
                                }
                            }

                            log.debug("Generacion Automatica de XML...ENVIAR XML TERMINAR");
                        }
                    }
                }
            } catch (Exception e) {
                String mensaje = e.getMessage();
                log.error(mensaje);
                //Ante el error, se marca el comprobante con situacion 06
                if (documentoBean != null) {
                    documentoBean.setInd_situ("06");
                    // Holds the digest if the send returned before the failure, otherwise the
                    // empty string it started with.
                    documentoBean.setFirm_digital(digestValue);
                    documentoBean.setDes_obse(e.getMessage());
                    // A failure of this update is only logged, so execute does not propagate any
                    // exception.
                    try {
                        bandejaDocumentosService.actualizarEstadoBandejaCdp(documentoBean);
                    } catch (Exception ex) {
                        log.error(ex.getMessage());
                    }
                }
            }

            log.debug("EnviarComprobante...Fin");
        }
    }
}
