// Stand-in for the host receipt framework, which cannot be had here.
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DownloadListTask {

    private long id;
    private String accNo;
    private LocalDate transDate;
}
