/*
 * Sends feedback text with the caller's uid and skey to the report path through the inherited
 * execute, using one shared instance created when the class is initialized.
 */
package cn.com.tx.aus.service;

import java.util.HashMap;
import java.util.Map;

public class ReportService extends BaseService {
    private static ReportService instance = new ReportService();

    public static ReportService getInstance() {

        return instance;
    }

    private ReportService() {

    }

    /**
     * 提意见
     */
    public AusResultDo addReport(Integer uid, String skey, String content) {
        Map<String, String> map = new HashMap<String, String>();
        // uid must be non-null, because toString is called on it.
        map.put("uid", uid.toString());
        map.put("skey", skey);
        // A fixed bracketed tag is prepended to content. A null content becomes the text "null"
        // after the tag.
        map.put("content", "【聊爱  】" + content);
        return execute("/report/add", map);
    }

}
