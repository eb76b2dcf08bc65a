/*
 * The constructor reads the whole reply at once with an XmlPullParser, so a malformed reply fails
 * at construction and the getters never parse. For example, <root><respCode>0000</respCode></root>
 * gives getRespCode "0000".
 */
package com.vallanor.impay.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * A pay server reply: the children of its root element, by tag name.
 */
public class IpayXMLData {
    private final Map<String, String> fields = new HashMap<String, String>();

    public IpayXMLData(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            // Depth 2 selects only the direct children of the root. nextText throws on an element
            // that has child elements, which fails the whole parse. A repeated tag keeps its last
            // value.
            if (type == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                fields.put(parser.getName(), parser.nextText());
            }
        }
    }

    /**
     * Each getter returns null when the reply lacks that tag. Values are the strings as sent,
     * including JSON text such as cardInfoList.
     */
    public String getRespCode() { return fields.get("respCode"); }
    public String getRespDesc() { return fields.get("respDesc"); }
    public String getJSONData() { return fields.get("JSONData"); }
    public String getRealName() { return fields.get("realName"); }
    public String getAuthFlag() { return fields.get("authFlag"); }
    public String getUserStatus() { return fields.get("userStatus"); }
    public String getBindStatus() { return fields.get("bindStatus"); }
    public String getSettlementAccount() { return fields.get("settlementAccount"); }
    public String getSettlementName() { return fields.get("settlementName"); }
    public String getProductid() { return fields.get("productid"); }
    public String getCardInfoList() { return fields.get("cardInfoList"); }
    public String getOrderId() { return fields.get("orderId"); }
    public String getRealAmt() { return fields.get("realAmt"); }
    public String getOrderRemarkHash() { return fields.get("orderRemarkHash"); }
    public String getName() { return fields.get("name"); }
    public String getBalanceValue() { return fields.get("balanceValue"); }
}
