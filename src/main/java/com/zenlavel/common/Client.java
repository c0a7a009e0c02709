/*
 * Opens a TCP connection to a host and port, sends newline-terminated text lines, and polls for
 * incoming lines on a timer thread. connect sets up both streams and starts the poller; a received
 * "bye" line makes the poller call disconnect, which closes the streams and socket and stops the
 * timer.
 */
package com.zenlavel.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
* Class for TCP/IP client socket creation and management.
*/
public class Client
{
private Timer timer;
private String ip=null;
private int portnum;
private String datain=null;
private Socket so=null;
private BufferedWriter output;
private BufferedReader input;
/**
 * Set true only after connect has opened the socket, wrapped both streams and started the timer.
 */
public boolean isconnected=false;

public Client(String ip,int portnum)
{
this.ip=ip;
this.portnum=portnum;
}

public void connect()
{
try
  {
  so=new Socket(ip,portnum);
  output=new BufferedWriter(new OutputStreamWriter(so.getOutputStream()));
  input=new BufferedReader(new InputStreamReader(so.getInputStream()));
  StartClock();
  isconnected=true;
  }
catch(IOException ce)
  {
  isconnected=false;
  }
}

public void send(String dataout)
{
try
  {
  output.write(dataout);
  output.newLine();
  output.flush();
  }
catch(IOException ce){}
}

public void StartClock()
{
timer=new Timer();
// Timer.schedule polls with a fixed delay: readLine blocks, so the next poll starts 500 ms after
// the previous one returns.
timer.schedule(new RunClock(this),0,500);
}

static class RunClock extends TimerTask
{
private final Client client;

RunClock(final Client client)
  {
  this.client=client;
  }

public void run()
  {
  try
    {
    if((client.datain=client.input.readLine())!=null)
      {
      if(client.datain.equals("Connection Established"))
        System.out.println(client.datain);
      if(client.datain.equals("bye"))
        client.disconnect();
      }
    }
  catch(IOException ioe){}
  }
}

public void disconnect()
{
try
  {
  output.close();
  input.close();
  so.close();
  timer.cancel();
  isconnected=false;
  }
catch(IOException ioe){}
}
}
