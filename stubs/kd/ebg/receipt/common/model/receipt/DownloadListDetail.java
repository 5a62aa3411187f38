// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.common.model.receipt;

import lombok.Data;

@Data
public class DownloadListDetail {

    private String fileLink;
    private String fileName;
    private String receiptJson;
}
