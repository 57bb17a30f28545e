/*
 * Stand-in for the radio box (RBox), a device that can't be had here. Not part of the app.
 * Run: java stubs/RBox.java stubs/rbox-sample.txt [milliseconds between lines, default 300]
 * Sends each line of the file, over and over, to the app's UDP port 8888 on 127.0.0.1 in the
 * box's framing (the ASCII hex of the line's bytes and LF, then one 0 byte), and prints each
 * command that the app sends to the box's port 7777. In a line, \xNN stands for the byte NN.
 */

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class RBox {

    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.ISO_8859_1);
        long pause = args.length > 1 ? Long.parseLong(args[1]) : 300;
        DatagramSocket commands = new DatagramSocket(7777);
        Thread printer = new Thread(() -> {
            byte[] buffer = new byte[1000];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    commands.receive(packet);
                } catch (Exception ex) {
                    return;
                }
                System.out.println("command: " + new String(buffer, 0, packet.getLength(), StandardCharsets.ISO_8859_1));
            }
        });
        printer.setDaemon(true);
        printer.start();
        try (DatagramSocket out = new DatagramSocket()) {
            InetAddress app = InetAddress.getLoopbackAddress();
            while (true) {
                for (String line : lines) {
                    if (line.isEmpty()) continue;
                    byte[] frame = frame(line);
                    out.send(new DatagramPacket(frame, frame.length, app, 8888));
                    System.out.println("sent: " + line);
                    Thread.sleep(pause);
                }
            }
        }
    }

    // "H 1.25" -> "4820312E32350A" + 0 byte
    static byte[] frame(String line) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            int b = line.charAt(i);
            if (b == '\\' && i + 3 < line.length() && line.charAt(i + 1) == 'x') {
                b = Integer.parseInt(line.substring(i + 2, i + 4), 16);
                i += 3;
            }
            hex.append(String.format("%02X", b & 0xFF));
        }
        hex.append("0A");
        byte[] ascii = hex.toString().getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[ascii.length + 1];
        System.arraycopy(ascii, 0, frame, 0, ascii.length);
        return frame;
    }
}
