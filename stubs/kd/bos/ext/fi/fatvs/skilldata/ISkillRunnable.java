// Stand-in for the host platform's API: a skill's data pull, called by the host.
package kd.bos.ext.fi.fatvs.skilldata;

public interface ISkillRunnable {

    SkillRunResult pullData(SkillRunContext runContext);
}
