/*
 * Manages one shared static TCP socket to the data server. getSocket reuses that socket while it
 * is alive; otherwise it makes up to two attempts. In mode "2" it connects directly to the given
 * host and port. In any other mode, connectAndApply first asks that address for a server address
 * and GUID, then connects and sends a GUID frame. buildFrame and buildPacket wrap bytes into
 * length-prefixed frames that end in an 8-bit sum. deviceId and mode come from AuthTask.
 */
package nfc.reader;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketClient
{
  public static String deviceId = "";
  public static String mode = "2";
  public static Socket socket;

  public static void connectAndApply(String host, String port)
  {
    Socket applySocket = null;
    try
    {
      applySocket = new Socket();
      InetSocketAddress applyAddress = new InetSocketAddress(InetAddress.getByName(host), Integer.valueOf(port).intValue());
      applySocket.connect(applyAddress, 2000);
      applySocket.setSoTimeout(3500);
      Log.e("NFC_Reader", String.valueOf(applySocket.isConnected()));
      BufferedReader reader = new BufferedReader(new InputStreamReader(applySocket.getInputStream()));
      PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(applySocket.getOutputStream())), true);
      StringBuilder request = new StringBuilder("<ver=1.0&cmd=apply&devi_id=");
      request.append(deviceId);
      request.append("&rand=");
      // rand is the sum of deviceId's bytes as signed values, so "AB" gives 65 + 66 = 131.
      byte[] idBytes = deviceId.getBytes();
      int index = 0;
      int sum = 0;
      while (index < idBytes.length)
      {
        sum += idBytes[index];
        index++;
      }
      request.append(sum);
      request.append(">\r\n");
      writer.write(request.toString());
      writer.flush();
      String line = reader.readLine();
      // The reply is expected as "<...>" with '&'-separated fields. Field 1 holds "key=host:port"
      // for the session socket and field 2 holds "key=guid". A missing line or too few fields
      // throws and is caught below.
      String body = line.substring(1, -1 + line.length());
      String[] fields = body.split("&");
      socket = new Socket();
      InetSocketAddress serverAddress = new InetSocketAddress(InetAddress.getByName(fields[1].split("=")[1].split(":")[0]), Integer.valueOf(fields[1].split("=")[1].split(":")[1]).intValue());
      socket.setTcpNoDelay(true);
      socket.connect(serverAddress, 2000);
      socket.setSoTimeout(5000);
      String guid = fields[2].split("=")[1];
      String hex = "";
      if (guid != null)
      {
        // the first three groups are sent with their bytes reversed
        String[] groups = guid.split("-");
        if (groups[0].length() == 8)
          hex = String.valueOf(groups[0].substring(6, 8)) + groups[0].substring(4, 6) + groups[0].substring(2, 4) + groups[0].substring(0, 2);
        if (groups[1].length() == 4)
          hex = hex + groups[1].substring(2, 4) + groups[1].substring(0, 2);
        if (groups[2].length() == 4)
          hex = hex + groups[2].substring(2, 4) + groups[2].substring(0, 2);
        // Example: "00112233-4455-6677-8899-aabbccddeeff" becomes "33221100" + "5544" + "7766" +
        // "8899aabbccddeeff".
        hex = hex + groups[3] + groups[4];
      }
      byte[] payload = hexToBytes(hex);
      // The layout is two marker bytes, a high and low length byte, the payload, an 8-bit payload
      // sum, then an end marker. A 16-byte payload gives a 22-byte frame.
      byte[] frame = new byte[1 + (1 + (payload.length + 4))];
      frame[0] = -1;
      frame[1] = -69;
      frame[2] = ((byte)((65280 & payload.length) / 256));
      frame[3] = ((byte)payload.length);
      int checksum = 0;
      for (int j = 0; j < payload.length; j++)
      {
        frame[(4 + j)] = payload[j];
        checksum += payload[j];
      }
      frame[(4 + payload.length)] = ((byte)checksum);
      frame[(5 + payload.length)] = -86;
      socket.getOutputStream().write(frame);
      socket.getOutputStream().flush();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Log.e("NFC_Reader", e.getMessage());
      e.printStackTrace();
    }
    finally
    {
      // Only the apply connection is closed here; the static socket stays open for later callers.
      try
      {
        if ((applySocket != null) & (!applySocket.isClosed()))
          applySocket.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Null, closed or never-connected sockets count as dead; any exception during the check also
   * counts as dead.
   */
  public static Boolean isSocketDead(Socket target)
  {
    if (target == null)
      return Boolean.valueOf(true);
    try
    {
      boolean bool = target.isClosed();
      if (bool)
        return Boolean.valueOf(true);
      if (!target.isConnected())
        return Boolean.valueOf(true);
      return Boolean.valueOf(false);
    }
    catch (Exception e)
    {
    }
    return Boolean.valueOf(true);
  }

  /**
   * Synchronized so concurrent callers share one connection. Each of the two attempts follows a
   * 100 ms pause. If both attempts fail, the returned socket may be null or unconnected.
   */
  public static synchronized Socket getSocket(String host, String port)
  {
    for (int i = 0; (i < 2) && ((socket == null) || (isSocketDead(socket).booleanValue())); i++)
    {
      try
      {
        Thread.sleep(100L);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if ("2".equals(mode))
      {
        try
        {
          socket = new Socket();
          InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(host), Integer.valueOf(port).intValue());
          socket.setTcpNoDelay(true);
          socket.connect(address, 1800);
          socket.setSoTimeout(5000);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        connectAndApply(host, port);
      }
    }
    return socket;
  }

  /**
   * Copies five header bytes, then overwrites bytes 1 and 2 with the big-endian total length minus
   * 3 and appends the payload. The last byte gets the low 8 bits of the sum of bytes 1 onward. A
   * 4-byte payload gives a 10-byte frame with length field 7.
   */
  public static byte[] buildFrame(byte[] header, byte[] payload)
  {
    int i = 1 + (5 + payload.length);
    byte[] frame = new byte[i];
    for (int j = 0; j < 5; j++)
      frame[j] = header[j];
    int k = i - 3;
    frame[1] = ((byte)((65280 & k) / 256));
    frame[2] = ((byte)k);
    int m = 0;
    while (m < payload.length)
    {
      frame[(m + 5)] = payload[m];
      m++;
    }
    int n = 0;
    for (int idx = 1; idx < i; idx++)
      n += frame[idx];
    frame[(i - 1)] = ((byte)n);
    return frame;
  }

  /**
   * Uses the same layout as buildFrame, with a fixed header whose first byte is 0xAA and fourth
   * byte is 1. The payload is the command bytes followed by the data bytes. Both hex strings must
   * be non-empty, since hexToBytes returns null for empty input.
   */
  public static byte[] buildPacket(String command, String data)
  {
    byte[] header = new byte[5];
    header[0] = -86;
    header[3] = 1;
    byte[] commandBytes = hexToBytes(command);
    byte[] dataBytes = hexToBytes(data);
    int length = 1 + (5 + (commandBytes.length + dataBytes.length));
    byte[] packet = new byte[length];
    for (int j = 0; j < 5; j++)
      packet[j] = header[j];
    int lengthField = length - 3;
    packet[1] = ((byte)((65280 & lengthField) / 256));
    packet[2] = ((byte)lengthField);
    int m = 0;
    while (m < commandBytes.length)
    {
      packet[(m + 5)] = commandBytes[m];
      m++;
    }
    int n = 0;
    while (n < dataBytes.length)
    {
      packet[(n + (5 + commandBytes.length))] = dataBytes[n];
      n++;
    }
    int sum = 0;
    for (int idx = 1; idx < length; idx++)
      sum += packet[idx];
    packet[(length - 1)] = ((byte)sum);
    return packet;
  }

  /**
   * Converts two hex digits per byte. Null or empty input gives null, and an odd length throws
   * when the last pair runs past the end.
   */
  public static byte[] hexToBytes(String hex)
  {
    if ((hex == null) || ("".equals(hex)))
      return null;
    byte[] chars = hex.getBytes();
    int i = chars.length;
    byte[] result = new byte[i / 2];
    for (int j = 0; j < i; j += 2)
      result[(j / 2)] = ((byte)Integer.parseInt(new String(chars, j, 2), 16));
    return result;
  }
}
