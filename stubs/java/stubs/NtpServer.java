// Stand-in for an NTP server (pool.ntp.org): answers on UDP 127.0.0.1:123 from this clock
// moved by offsetMillis.
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

public class NtpServer
{
    public volatile long offsetMillis;
    private final DatagramSocket socket;

    public NtpServer(long offsetMillis) throws IOException
    {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 123));
        Thread t = new Thread(() -> serve());
        t.setDaemon(true);
        t.start();
    }

    private void serve()
    {
        DatagramPacket in = new DatagramPacket(new byte[48], 48);
        while (!socket.isClosed())
        {
            try
            {
                socket.receive(in);
                NtpV3Impl req = new NtpV3Impl();
                req.setDatagramPacket(in);
                TimeStamp now = TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMillis);
                NtpV3Impl res = new NtpV3Impl();
                res.setMode(NtpV3Packet.MODE_SERVER);
                res.setVersion(NtpV3Packet.VERSION_3);
                // Only the stratum is set. Precision, root delay, dispersion, reference id and
                // reference timestamp stay zero, where a real NTP server fills them in.
                res.setStratum(1);
                res.setOriginateTimeStamp(req.getTransmitTimeStamp());
                res.setReceiveTimeStamp(now);
                res.setTransmitTime(now);
                DatagramPacket out = res.getDatagramPacket();
                out.setSocketAddress(in.getSocketAddress());
                socket.send(out);
            }
            catch (IOException e)
            {
            }
        }
    }

    public void close()
    {
        socket.close();
    }
}
