/*
 * Sends one UDP datagram carrying a text message to a host and port packed into a single
 * 17-character string. The constructor splits that string with parseHost and parsePort, and send
 * does nothing when either fails to parse. status records the outcome: 0 until something happens,
 * 201 when there is no message, and 200 after a successful send.
 */
package io.selvedex.sdk.network;

import android.net.TrafficStats;

import io.selvedex.sdk.component.AbxLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class UdpSender {
    public int status = 0;
    public String host;
    public int port;
    public String message;
    public UdpSender(String ipPort, String message){
        this.host = parseHost(ipPort);
        this.port = parsePort(ipPort);
        this.message = message;
        AbxLog.d("SKB:: Attempting to connect to " + host + ":" + port, true);
    }

    // The first 12 characters hold four 3-digit groups joined with dots.
    public final String parseHost(String ipPort) {
        if(ipPort == null || ipPort.length() != 17) return null;
        String ipDigits = ipPort.substring(0, 12);
        String parsedIp = "";
        for (int i = 0; i < ipDigits.length(); i = i+3) {
            parsedIp = parsedIp + ipDigits.substring(i, i+3) + ".";
        }
        // Removes the dot left after the fourth group.
        parsedIp = parsedIp.substring(0,parsedIp.length()-1);
        return parsedIp;
    }

    // The last 5 characters hold the port, with an optional leading zero.
    public final int parsePort(String ipPort){
        // -1 marks an unusable input, which send checks for.
        if(ipPort == null || ipPort.length() != 17) return -1;
        String rawPort = ipPort.substring(12,17);
        // "08080" becomes "8080" and then 8080. Non-digit characters make Integer.parseInt throw
        // NumberFormatException out of the constructor.
        if(rawPort.charAt(0) == '0') rawPort = rawPort.substring(1, 5);
        return Integer.parseInt(rawPort);
    }

    public void send(){
        // An unparsed address returns quietly and leaves status as it was.
        if(host == null || port == -1) return;
        if(message == null) {
            AbxLog.d("SKB:: Message is invalid. Skip this turn.", true);
            status = 201;
            return;
        }
        // Tags this thread's socket traffic for Android network statistics; the tag is cleared
        // after both a sent packet and a caught failure.
        TrafficStats.setThreadStatsTag(Math.abs((int) Thread.currentThread().getId()));

        // try-with-resources closes the socket whether or not the send succeeds.
        try (DatagramSocket clientSocket = new DatagramSocket()){
            InetAddress IPAddress = InetAddress.getByName(host);
            // Uses the platform default charset, which is UTF-8 on Android.
            byte[] sendData = message.getBytes();
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, port);
            clientSocket.send(sendPacket);
            status = 200;
            AbxLog.d("SKB:: Client sent " + message + " to the server.", true);
        }catch (Exception e){
            // A failed lookup or send only logs the stack trace and leaves status unchanged.
            AbxLog.w(Arrays.toString(e.getStackTrace()), true);
        }
        TrafficStats.clearThreadStatsTag();
    }
}
