// Stand-in for the NTP servers that IUG asks: answers each request on UDP 127.0.0.1:123 with this
// machine's current clock. Run it with `java stubs/ServeurNtp.java` (port 123 needs root).

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class ServeurNtp {

    private static final long SECONDES_1900_A_1970 = 2208988800L;

    public static void main(String[] args) throws Exception {
        try (DatagramSocket socket = new DatagramSocket(123, InetAddress.getLoopbackAddress())) {
            byte[] tampon = new byte[48];
            while (true) {
                DatagramPacket requete = new DatagramPacket(tampon, tampon.length);
                socket.receive(requete);
                long maintenant = System.currentTimeMillis();
                long horodatage = (maintenant / 1000 + SECONDES_1900_A_1970) << 32
                        | ((maintenant % 1000) << 32) / 1000;
                ByteBuffer reponse = ByteBuffer.allocate(48);
                // LI 0, the client's version, mode 4 (server); stratum 1.
                reponse.put((byte) (tampon[0] & 0x38 | 4)).put((byte) 1);
                reponse.putLong(24, ByteBuffer.wrap(tampon).getLong(40));
                reponse.putLong(32, horodatage).putLong(40, horodatage);
                socket.send(new DatagramPacket(reponse.array(), 48, requete.getSocketAddress()));
                System.out.println("Réponse à " + requete.getSocketAddress() + " : " + new java.util.Date(maintenant));
            }
        }
    }
}
