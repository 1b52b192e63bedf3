// Stand-in for commons-net's NTPUDPClient under its shrunk name: hands on to the real one.
package c.a.a.a.d;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.time.Duration;
import org.apache.commons.net.ntp.NTPUDPClient;

public class a_2
{
    private final NTPUDPClient client = new NTPUDPClient();

    public void a(int timeoutMillis)
    {
        client.setDefaultTimeout(Duration.ofMillis(timeoutMillis));
    }

    public void c() throws SocketException
    {
        client.open();
    }

    public d a(InetAddress host) throws IOException
    {
        return new d(client.getTime(host));
    }

    public void a()
    {
        client.close();
    }
}
