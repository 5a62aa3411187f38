// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.common.framework.services.receipt;

public class DownloadListDetailService {
}
