// Stand-in for commons-net's TimeInfo under its shrunk name: wraps the real one.
package c.a.a.a.d;

import org.apache.commons.net.ntp.TimeInfo;

public class d
{
    private final TimeInfo info;

    d(TimeInfo info)
    {
        this.info = info;
    }

    public void a()
    {
        info.computeDetails();
    }

    public Long b()
    {
        return info.getOffset();
    }

    public String toString()
    {
        info.computeDetails();
        return "offset=" + info.getOffset() + "ms delay=" + info.getDelay() + "ms " + info.getMessage();
    }
}
