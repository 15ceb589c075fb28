// Stand-in for the host platform's API: what a skill's data pull returns to the host.
package kd.bos.ext.fi.fatvs.skilldata;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SkillRunResult {

    private List<Map<String, String>> data;
    private Date date;
    private String skillNum;
    private int failCount;
    private int totalCount;

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSkillNum() {
        return skillNum;
    }

    public void setSkillNum(String skillNum) {
        this.skillNum = skillNum;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
