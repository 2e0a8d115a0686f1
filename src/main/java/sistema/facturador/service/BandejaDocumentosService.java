/*
 * Reads and updates DOCUMENTO tray rows through the injected DocumentoMap, and sends one signed
 * comprobante to a SOAP web service. A send reads the signed XML from disk, zips it,
 * base64-encodes the zip into a SOAP envelope and posts it over HTTP. The reply is parsed with the
 * same namespace-blind lookup used on the signed file. The result map carries the situation,
 * message, digest and ticket that the two update methods write to IND_SITU, DES_OBSE, FIRM_DIGITAL
 * and NUM_TICKET.
 */
package sistema.facturador.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.ManagedBean;
import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilderFactory;

import org.mybatis.cdi.Mapper;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import sistema.facturador.mybatis.mappers.DocumentoMap;
import sistema.facturador.persistence.Documento;

/**
 * Servicios de la bandeja de comprobantes y del envio al servicio web de SUNAT
 *
 *
 */
@ManagedBean
public class BandejaDocumentosService {

    /**
     * Folder of the signed XML files, relative to the working directory unless absolute.
     */
    private static final String PROPIEDAD_CARPETA_FIRMA = "facturador.carpetaFirma";

    /**
     * URL of the web service; the default is the stand-in in stubs/ on this machine.
     */
    public static final String PROPIEDAD_URL_SUNAT = "facturador.urlSunat";

    /**
     * mybatis-cdi injects a mapper bound to the container's SqlSessionFactory.
     */
    @Inject
    @Mapper
    DocumentoMap documentoMap;

    /**
     * Returns the tray rows in the given situation.
     */
    public List<Documento> buscarBandejaPorSituacion(String situacion) {
        // The filter sets only ind_situ, and every other field stays null.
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
     * Sends the signed file NOM_ARCH.xml, zipped, with sendSummary for RA, RC and RR and with
     * sendBill for any other type. Returns "digestValue" and "resultadoWebService" (situacion
     * "08" with numeroticket for a ticket, "11" or "12" after the CDR's ResponseCode). A missing
     * file, a refused connection or a SOAP Fault throws an exception with the reason.
     */
    public Map<String, Object> enviarComprobantePagoSunat(Documento documento) throws Exception {
        String nombre = documento.getNom_arch();
        byte[] xml;
        // The folder comes from the system property, or "FIRMA" relative to the working directory.
        // When the file is missing, FileNotFoundException puts its path in the message, so the
        // reason names NOM_ARCH.xml.
        try (InputStream archivo = new FileInputStream(Paths.get(System.getProperty(PROPIEDAD_CARPETA_FIRMA, "FIRMA"), nombre + ".xml").toFile())) {
            xml = archivo.readAllBytes();
        }
        Map<String, Object> envio = new HashMap<>();
        String digestValue = texto(leerXml(xml), "DigestValue");
        // The first DigestValue in any namespace is taken, such as ds:DigestValue inside the
        // signature. An unsigned file gives "" rather than null.
        envio.put("digestValue", digestValue != null ? digestValue : "");

        // For example, "RC" goes to sendSummary, while "01" or a null type goes to sendBill,
        // because contains(null) is false.
        boolean resumen = Arrays.asList("RA", "RC", "RR").contains(documento.getTip_docu());
        String operacion = resumen ? "sendSummary" : "sendBill";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream salida = new ZipOutputStream(zip)) {
            // The entry is named NOM_ARCH.xml and the fileName sent is NOM_ARCH.zip, so a receiver
            // can find the entry from the fileName.
            salida.putNextEntry(new ZipEntry(nombre + ".xml"));
            salida.write(xml);
        }
        String sobre = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.sunat.gob.pe\">"
                + "<soapenv:Header/><soapenv:Body><ser:" + operacion + "><fileName>" + nombre + ".zip</fileName><contentFile>"
                + Base64.getEncoder().encodeToString(zip.toByteArray()) + "</contentFile></ser:" + operacion + "></soapenv:Body></soapenv:Envelope>";
        // The property is read on every call, so changing it at run time takes effect on the next
        // send.
        String url = System.getProperty(PROPIEDAD_URL_SUNAT, "http://localhost:8089/billService");
        HttpRequest peticion = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "text/xml; charset=UTF-8")
                .header("SOAPAction", "urn:" + operacion)
                .POST(HttpRequest.BodyPublishers.ofString(sobre, StandardCharsets.UTF_8)).build();
        Document respuesta;
        try {
            // The HTTP status is not checked: a reply sent with status 500 is parsed like one sent
            // with 200, and the faultstring check below handles it. A body that is not XML throws
            // from the parser.
            respuesta = leerXml(HttpClient.newHttpClient().send(peticion, HttpResponse.BodyHandlers.ofByteArray()).body());
        } catch (ConnectException e) {
            // It is rethrown as a ConnectException whose message starts with "No se pudo conectar"
            // and names the URL.
            throw new ConnectException("No se pudo conectar con " + url + ": " + e);
        }
        // A faultstring element anywhere in the reply counts as a fault, and its text becomes the
        // exception message.
        String fault = texto(respuesta, "faultstring");
        if (fault != null) {
            throw new Exception(fault);
        }

        HashMap<String, String> resultadoWebService = new HashMap<>();
        if (resumen) {
            // If the reply has no ticket element, the ticket is null and the message reads "Nro.
            // Ticket: null".
            String ticket = texto(respuesta, "ticket");
            resultadoWebService.put("situacion", "08");
            resultadoWebService.put("numeroticket", ticket);
            resultadoWebService.put("mensaje", "Nro. Ticket: " + ticket);
        } else {
            // The MIME decoder tolerates line breaks in the base64. A reply with no
            // applicationResponse makes the decode throw, because texto returns null.
            try (ZipInputStream cdrZip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(texto(respuesta, "applicationResponse"))))) {
                // Only the first entry of the CDR zip is read, and its name is not checked.
                cdrZip.getNextEntry();
                Document cdr = leerXml(cdrZip.readAllBytes());
                // ResponseCode "0" gives "11"; any other code, such as "2", or a missing code
                // gives "12".
                resultadoWebService.put("situacion", "0".equals(texto(cdr, "ResponseCode")) ? "11" : "12");
                resultadoWebService.put("mensaje", texto(cdr, "Description"));
            }
        }
        envio.put("resultadoWebService", resultadoWebService);
        return envio;
    }

    private static Document leerXml(byte[] xml) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS("*", ...) to match local names;
        // without it, the lookups in texto find nothing.
        fabrica.setNamespaceAware(true);
        return fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /**
     * Text of the first element with that local name in any namespace, or null.
     */
    private static String texto(Document xml, String nombreLocal) {
        NodeList nodos = xml.getElementsByTagNameNS("*", nombreLocal);
        // The first match in document order is used, with surrounding whitespace trimmed.
        return nodos.getLength() > 0 ? nodos.item(0).getTextContent().trim() : null;
    }
}
