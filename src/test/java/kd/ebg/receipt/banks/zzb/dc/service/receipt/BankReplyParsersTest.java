/*
 * Checks the reply parsers against hand-built replies: the detail parser's error messages and
 * last-page flag, receiptParser reading FileName or throwing, and downloadParser answering true or
 * false. Expected messages are compared word for word with the formatted texts.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.receipt.banks.zzb.dc.service.receipt.api.ZzbBankDetailRequestImpl;
import kd.ebg.receipt.banks.zzb.dc.service.receipt.util.ResponseParser;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class BankReplyParsersTest {

    /**
     * Builds a Response whose Head has the given code and the message bad, followed by the given
     * body XML.
     */
    private static String reply(String code, String body) {
        return "<Response><Head><IBSReturnCode>" + code + "</IBSReturnCode><IBSReturnMsg>bad</IBSReturnMsg></Head>" + body + "</Response>";
    }

    private static void assertFails(String message, Executable parse) {
        assertEquals(message, assertThrows(ReceiptException.class, parse).getMessage());
    }

    private static void assertDetailFails(String response, String message) {
        assertFails(message, () -> new ZzbBankDetailRequestImpl().detailParser(response));
    }

    @Test
    void detailParserReportsBankErrors() {
        // A reply of a single space counts as empty.
        assertDetailFails(" ", "银行返回响应报文为空。");
        assertDetailFails("<Response><error>busy</error></Response>", "银行返回错误：busy。");
        assertDetailFails(reply("000001", ""), "银行返回错误，返回码：000001银行响应超时，需要重新登录代理工具，返回信息：bad。");
        assertDetailFails(reply("000002", ""), "银行返回错误，返回码：000002 返回信息：bad。");
        // Code 000000 with TotleCount 0 still fails, with the message that the bank returned no
        // receipt information.
        assertDetailFails(reply("000000", "<Body><TotleCount>0</TotleCount><List/></Body>"), "银行未返回回单信息，请查看当前任务是否有交易明细。");
    }

    @Test
    void detailParserStopsAtAFullLastPage() {
        ZzbBankDetailRequestImpl request = new ZzbBankDetailRequestImpl();
        // TotleCount 50 with an empty List sets the last-page flag.
        request.detailParser(reply("000000", "<Body><TotleCount>50</TotleCount><List/></Body>"));
        assertTrue(request.isLastPage());
    }

    @Test
    void receiptParserReadsTheFileNameOrFails() {
        assertEquals("R1.pdf", ResponseParser.receiptParser(reply("000000", "<Body><FileName>R1.pdf</FileName></Body>")).get("FileName"));
        // Code 000003, which the stub sends for an unknown serial and amount, gives the plain
        // error message.
        assertFails("银行返回错误，返回码：000003 返回信息：bad。", () -> ResponseParser.receiptParser(reply("000003", "")));
    }

    @Test
    void downloadParserTellsSuccessFromFailure() {
        assertTrue(ResponseParser.downloadParser(reply("000000", "")));
        // Code 000004 gives false without throwing.
        assertFalse(ResponseParser.downloadParser(reply("000004", "")));
    }
}
