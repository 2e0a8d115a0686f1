/*
 * STAND-IN, not the real service: a small SOAP 1.1 server over HTTP on localhost that takes the
 * place of the tax authority's web service, which can't be had here. It answers only sendBill and
 * sendSummary, from what it receives. Start: java stubs/sunat/SunatStub.java 8089
 */
package sunat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SunatStub {

    private static final AtomicLong TICKETS = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws IOException {
        iniciar(Integer.parseInt(args[0]));
        System.out.println("Stand-in del servicio web en http://localhost:" + args[0] + "/billService");
    }

    /**
     * Starts the server on that port of localhost; 0 takes a free port.
     */
    public static HttpServer iniciar(int puerto) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext("/", SunatStub::atender);
        servidor.start();
        return servidor;
    }

    private static void atender(HttpExchange intercambio) throws IOException {
        int estado = 200;
        String cuerpo;
        try {
            cuerpo = responder(intercambio.getRequestBody().readAllBytes());
        } catch (Exception e) {
            estado = 500;
            cuerpo = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escapar(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] respuesta = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + cuerpo
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        intercambio.sendResponseHeaders(estado, respuesta.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(respuesta);
        }
    }

    private static String responder(byte[] peticion) throws Exception {
        Document sobre = leerXml(peticion);
        NodeList cuerpo = sobre.getElementsByTagNameNS("*", "Body");
        Node operacion = cuerpo.getLength() > 0 ? cuerpo.item(0).getFirstChild() : null;
        while (operacion != null && operacion.getNodeType() != Node.ELEMENT_NODE) {
            operacion = operacion.getNextSibling();
        }
        // Only the operation in the Body is checked. The SOAP Header is never read, so a request
        // without the WS-Security user and password that the SUNAT service requires is still
        // answered here.
        String nombreOperacion = operacion == null ? "" : operacion.getLocalName();
        if (!nombreOperacion.equals("sendBill") && !nombreOperacion.equals("sendSummary")) {
            throw new Exception("Operacion no soportada: " + nombreOperacion);
        }
        String fileName = texto(sobre, "fileName");
        if (fileName == null || !fileName.endsWith(".zip")) {
            throw new Exception("fileName debe ser el nombre de un .zip: " + fileName);
        }
        String nombre = fileName.substring(0, fileName.length() - 4);
        Document comprobante = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(String.valueOf(texto(sobre, "contentFile")))))) {
            for (ZipEntry entrada; (entrada = zip.getNextEntry()) != null;) {
                if (entrada.getName().equals(nombre + ".xml")) {
                    comprobante = leerXml(zip.readAllBytes());
                }
            }
        }
        if (comprobante == null) {
            throw new Exception("El zip no contiene " + nombre + ".xml");
        }
        String ns = "xmlns:br=\"http://service.sunat.gob.pe\"";
        if (nombreOperacion.equals("sendSummary")) {
            return "<br:sendSummaryResponse " + ns + "><ticket>" + TICKETS.incrementAndGet() + "</ticket></br:sendSummaryResponse>";
        }
        String id = null;
        for (Node hijo = comprobante.getDocumentElement().getFirstChild(); hijo != null && id == null; hijo = hijo.getNextSibling()) {
            if ("ID".equals(hijo.getLocalName())) {
                id = hijo.getTextContent().trim();
            }
        }
        // The file name is RUC-TYPE-SERIES-NUMBER
        String[] partes = nombre.split("-");
        String serieNumero = partes.length == 4 ? partes[2] + "-" + partes[3] : "";
        // Acceptance here rests only on the XML's ID matching the series and number in the file
        // name. The signature and the content are not validated, unlike the SUNAT service, which
        // rejects unsigned or invalid comprobantes.
        boolean aceptado = serieNumero.equals(id);
        String descripcion = aceptado ? "El comprobante " + id + " ha sido aceptado"
                : "El ID " + id + " del XML no coincide con la serie y el numero del nombre " + nombre;
        String cdr = "<ar:ApplicationResponse xmlns:ar=\"urn:oasis:names:specification:ubl:schema:xsd:ApplicationResponse-2\""
                + " xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\""
                + " xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\">"
                + "<cbc:ID>" + TICKETS.incrementAndGet() + "</cbc:ID><cac:DocumentResponse><cac:Response>"
                + "<cbc:ReferenceID>" + escapar(String.valueOf(id)) + "</cbc:ReferenceID><cbc:ResponseCode>" + (aceptado ? "0" : "2")
                + "</cbc:ResponseCode><cbc:Description>" + escapar(descripcion) + "</cbc:Description>"
                + "</cac:Response></cac:DocumentResponse></ar:ApplicationResponse>";
        ByteArrayOutputStream zipCdr = new ByteArrayOutputStream();
        try (ZipOutputStream salida = new ZipOutputStream(zipCdr)) {
            salida.putNextEntry(new ZipEntry("R-" + nombre + ".xml"));
            salida.write(cdr.getBytes(StandardCharsets.UTF_8));
        }
        return "<br:sendBillResponse " + ns + "><applicationResponse>" + Base64.getEncoder().encodeToString(zipCdr.toByteArray())
                + "</applicationResponse></br:sendBillResponse>";
    }

    private static Document leerXml(byte[] xml) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        return fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static String texto(Document xml, String nombreLocal) {
        NodeList nodos = xml.getElementsByTagNameNS("*", nombreLocal);
        return nodos.getLength() > 0 ? nodos.item(0).getTextContent().trim() : null;
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
