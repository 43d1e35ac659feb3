/*
 * Plain Serializable data holder for corporate profile text fields and a boxed status. getStatus
 * returns that Integer as it is, so it gives null when status was never set.
 */
package unnamed;

import java.io.Serializable;

public class CorporateInfo implements Serializable {
    public Integer status;
    public String name;
    public String title;
    public String department;
    public String corpDivision;
    public String assistantEmail;
    public String managerName;
    public String managerEmail;
    public String costCentre;
    public String corpId;
    public String corpPO;

    public Integer getStatus() {
        return status;
    }
}
