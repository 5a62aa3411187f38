// Stand-in for the bank's front proxy, which cannot be had here: answers from a CSV file of transactions.
package zzbdemo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

public class ZzbFrontProxyStub {

    private static final int PAGE_SIZE = 50;

    private final List<Map<String, String>> rows = new ArrayList<>();
    private final String userPassword;

    private ZzbFrontProxyStub(Path dataFile, String userPassword) throws IOException {
        List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        String[] names = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], values[i]);
            }
            rows.add(row);
        }
        this.userPassword = userPassword;
    }

    public static HttpServer start(int port, Path dataFile, String userPassword) throws IOException {
        ZzbFrontProxyStub stub = new ZzbFrontProxyStub(dataFile, userPassword);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/eb2e/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), args[2]);
        System.out.println("Front proxy stand-in listening on " + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Element reply = new Element("Response");
        try {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Element body = JDomUtils.getUnNullChildElement(JDomUtils.str2DocUTF8(text).getRootElement(), "Body");
            if (!userPassword.equals(query.get("userPassword"))) {
                head(reply, "000002", "wrong userPassword");
            } else {
                answer(exchange.getRequestURI().getPath(), query, body, reply);
            }
        } catch (RuntimeException e) {
            reply = new Element("Response").addContent(new Element("error").setText("cannot read the request: " + e.getMessage()));
        }
        byte[] bytes = new XMLOutputter().outputString(new Document(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void answer(String path, Map<String, String> query, Element body, Element reply) {
        String accNo = JDomUtils.getUnNullChildText(body, "AcNo");
        String transDate = JDomUtils.getUnNullChildText(body, "TransDate");
        List<Map<String, String>> day = rows.stream()
                .filter(row -> accNo.equals(row.get("AcNo")) && transDate.equals(row.get("TransDate"))).toList();
        switch (path) {
            case "/eb2e/B2EActTrsQry.do" -> {
                int page = Integer.parseInt(JDomUtils.getUnNullChildText(body, "PageNo"));
                Element list = new Element("List");
                for (Map<String, String> row : day.subList(Math.min((page - 1) * PAGE_SIZE, day.size()), Math.min(page * PAGE_SIZE, day.size()))) {
                    Element map = new Element("Map");
                    row.forEach((name, value) -> {
                        if (!"FileName".equals(name)) {
                            map.addContent(new Element(name).setText(value));
                        }
                    });
                    list.addContent(map);
                }
                head(reply, "000000", "ok").addContent(new Element("Body")
                        .addContent(new Element("TotleCount").setText(String.valueOf(day.size()))).addContent(list));
            }
            case "/eb2e/B2EReceiptQry.do" -> {
                String jnlNo = JDomUtils.getUnNullChildText(body, "JnlNo");
                String amount = JDomUtils.getUnNullChildText(body, "Amount");
                day.stream().filter(row -> jnlNo.equals(row.get("JnlNo")) && amount.equals(row.get("Amount"))).findFirst()
                        .ifPresentOrElse(row -> head(reply, "000000", "ok").addContent(new Element("Body")
                                        .addContent(new Element("FileName").setText(row.get("FileName")))),
                                () -> head(reply, "000003", "no transaction " + jnlNo + " of " + amount));
            }
            case "/eb2e/B2EReceiptDownload.do" -> {
                String fileName = query.get("fileName");
                if (day.stream().anyMatch(row -> row.get("FileName").equals(fileName))) {
                    head(reply, "000000", "downloaded " + fileName + " as " + query.get("ERPJNLNO"));
                } else {
                    head(reply, "000004", "no receipt file " + fileName);
                }
            }
            default -> throw new IllegalArgumentException("unknown request " + path);
        }
    }

    private static Element head(Element reply, String code, String message) {
        return reply.addContent(new Element("Head").addContent(new Element("IBSReturnCode").setText(code))
                .addContent(new Element("IBSReturnMsg").setText(message)));
    }
}
