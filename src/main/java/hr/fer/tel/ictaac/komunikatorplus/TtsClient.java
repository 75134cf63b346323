/*
 * Talks to a speech-synthesis server over a TCP socket and can also download a file by URL. Each
 * Synth call opens a fresh socket, sends the access code, then sends the masked request built from
 * the cleaned text and the stored pitch and rate. It reads back one length-prefixed string and
 * closes the socket. SendANString and ReceiveANString handle the framing and share the stream
 * fields that Synth sets up, so they work only inside a Synth call. fileDownload is independent of
 * the socket.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URL;

// TtsClient class implements a client for a TTS server
public class TtsClient {
    /**
     * Connection target and credentials, all fixed by the constructor. The username and password
     * travel inside the request text, the access code is sent as its own first frame, and
     * nAccessKey is the masking key.
     */
    private String strServerAddress;
    private int nServerPort;
    private String strUsername;
    private String strPassword;
    private String strAccessCode;
    private int nAccessKey;
    private String speaker;

    /**
     * These change only through SetPitch and SetRate; until then they keep Java's default of 0.0,
     * and BuildRequest sends "0.0".
     */
    private float fPitch;
    private float fRate;

    /**
     * Per-call socket and streams, replaced on every Synth call; ReceiveANString reads from in.
     */
    private Socket sEchoSocket          = null;
    private DataInputStream in          = null;

    private BufferedOutputStream bos;
    private OutputStreamWriter osw;

    public TtsClient(String strServName, int nServPort, String strUser, String strPsw, String strAccCdStr, int nAccKeyInt, String speaker){
        strServerAddress=strServName;
        nServerPort=nServPort;
        strUsername=strUser;
        strPassword=strPsw;
        strAccessCode=strAccCdStr;
        nAccessKey=nAccKeyInt;
        this.speaker = speaker;
    }

    /**
     * Copies the URL's body into destinationDir/localFileName in 1024-byte chunks and counts bytes
     * for the log line. Any exception is printed and rethrown, and both streams are closed in
     * finally whether or not the copy succeeded.
     */
    private void fileUrl(String fAddress, String localFileName, String destinationDir) throws IOException {
        OutputStream outStream = null;
        InputStream  uCon      = null;

        try {
            URL Url; byte[] buf;  int ByteRead,ByteWritten=0;
            Url= new URL(fAddress);

            outStream = new BufferedOutputStream(new FileOutputStream(new File(destinationDir, localFileName)));
            uCon = Url.openConnection().getInputStream();
            buf = new byte[1024];

            while( (ByteRead = uCon.read(buf)) != -1) {
                outStream.write(buf, 0, ByteRead);
                ByteWritten += ByteRead;
            }
            System.out.println("Downloaded Successfully.");
            System.out.println("File name:\""+localFileName+"\"\nNo of bytes :" + ByteWritten);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (uCon != null) uCon.close();
                if (outStream != null) outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void fileDownload(String fAddress, String destinationDir) throws IOException {
        int slashIndex = fAddress.lastIndexOf('/');
        int periodIndex = fAddress.lastIndexOf('.');
        String fileName = fAddress.substring(slashIndex + 1);

        if (periodIndex >= 1 && slashIndex >= 0 && slashIndex < fAddress.length() - 1) {
            fileUrl(fAddress, fileName, destinationDir);
        } else {
            System.err.println("path or file name.");
        }

    }

    // Encrypts given string with the bytes of the key integer
    private String anEncryptString(String strText, int nKey) {
        int nTextLen;
        String strMask="";
        String strNewMask;
        char arCiferKey[] = new char[4];

        try{
            byte[] anTextByte=strText.getBytes("UTF-8");

            nTextLen=anTextByte.length;
            // The key's four bytes are taken low byte first: arCiferKey[0] holds bits 0-7 and
            // arCiferKey[3] holds bits 24-31.
            arCiferKey[0]=(char)((nKey)&255);
            arCiferKey[1]=(char)((nKey&65280)>>8);
            arCiferKey[2]=(char)((nKey&16711680)>>16);
            arCiferKey[3]=(char)((nKey&((int)4278190080L))>>24);

            // Text bytes are walked from last to first while key bytes cycle forward. Each byte is
            // XORed with its key byte, subtracted from 255 and written as two hex digits. For
            // example, a last byte of 0x41 with key byte 0x0F gives 0x4E, then 255-78=177, "b1",
            // uppercased to "B1". The output is twice the UTF-8 byte length.
            for(int k=0;k<nTextLen;k++) {
                strNewMask=Integer.toString(255-(((char)(anTextByte[nTextLen-k-1]&255))^(arCiferKey[k%4]&255)), 16);
                if(strNewMask.length()==1) strNewMask="0"+strNewMask;
                strMask+=strNewMask;
            }
        }
        catch(UnsupportedEncodingException anException) {
            System.err.println(anException.toString());
        }
        return strMask.toUpperCase();
    }



    // Sends ANString to the connection
    private void SendANString(String strMsg1, BufferedOutputStream cos1, OutputStreamWriter osw1) throws IOException {
        // Writes one frame: the four characters "strn", a little-endian frame length equal to the
        // UTF-8 byte count plus 4, the byte count itself, then the string. For "abc" that is strn,
        // 07 00 00 00, 03 00 00 00, abc.
        try{
            byte[] anXmlLen=new byte[4];

            // Send packet type
            osw1.write("strn");    osw1.flush();  cos1.flush();

            // Packet length field
            byte[] anMsgByte=strMsg1.getBytes("UTF-8");
            int nMsgLen=anMsgByte.length+4;
            anXmlLen[0]=(byte)nMsgLen;
            anXmlLen[1]=(byte)(nMsgLen>>8);
            anXmlLen[2]=(byte)(nMsgLen>>16);
            anXmlLen[3]=(byte)(nMsgLen>>24);
            // The writer was flushed before these raw writes, so the buffered "strn" characters
            // reach cos1 ahead of the length bytes and the frame keeps its order.
            cos1.write(anXmlLen);

            // Data StringLen field
            nMsgLen=anMsgByte.length;
            anXmlLen[0]=(byte)nMsgLen;
            anXmlLen[1]=(byte)(nMsgLen>>8);
            anXmlLen[2]=(byte)(nMsgLen>>16);
            anXmlLen[3]=(byte)(nMsgLen>>24);
            cos1.write(anXmlLen);

            // Data String field
            osw1.write(strMsg1);   osw1.flush();  cos1.flush();
        } catch(IOException anException) {  System.err.println(anException.toString());  throw anException;  }
    }

    // Receives ANString from the connection
    private String ReceiveANString() throws IOException {
        // Reads a frame in the layout SendANString writes. The type is read and discarded, and the
        // frame length is read into anMsgLen2 and then overwritten by the string length; only the
        // string length decides how many bytes follow.
        String strRespond="";
        int nRespLen;
        byte[] anMsgLen1=new byte[4];
        byte[] anMsgLen2=new byte[4];

        try {
            // Data string field length
            in.readFully(anMsgLen1, 0, 4);             // Packet type
            in.readFully(anMsgLen2, 0, 4);            // Packet length
            in.readFully(anMsgLen2, 0, 4);             // Data string field length
            // Bytes are assembled little-endian: 10 01 00 00 gives 0x110 = 272. A set top bit
            // makes the int negative, which the check below rejects.
            nRespLen=(anMsgLen2[0]&255) | ((anMsgLen2[1]<<8)&65280) | ((anMsgLen2[2]<<16)&16711680) | ((anMsgLen2[3]<<24)&((int)4278190080L));

            if (nRespLen < 0) {
                throw new IOException("Invalid response length: " + nRespLen);
            }

            // Data string field
            ByteArrayOutputStream anMsgStream=new ByteArrayOutputStream();
            byte[] anChunk=new byte[4096];
            int nRemaining=nRespLen;
            // A read may return fewer bytes than asked, so the loop repeats until exactly nRespLen
            // bytes are collected, at most 4096 per read. An early end of stream raises
            // EOFException instead of returning a short reply; a zero length yields an empty
            // string.
            while (nRemaining > 0) {
                int nRead=in.read(anChunk, 0, Math.min(anChunk.length, nRemaining));
                if (nRead == -1) throw new EOFException("Connection closed before the response ended");
                anMsgStream.write(anChunk, 0, nRead);
                nRemaining-=nRead;
            }
            strRespond=new String(anMsgStream.toByteArray());
        } catch(IOException anException) {  System.err.println(anException.toString());  throw anException; }

        return strRespond;
    }

    // Cleans some special symbols from given string
    private String ClearExtraSymbols(String strIn) {
        // Quotes are blanked because BuildRequest wraps the text in single quotes, and line breaks
        // and tabs become spaces.
        strIn=strIn.replace('\'',' ');
        strIn=strIn.replace('\"',' ');
        strIn=strIn.replace('\r',' ');
        strIn=strIn.replace('\n',' ');
        strIn=strIn.replace('\t',' ');

        // HTML entities are replaced by a space, a dash or a plain letter. replaceAll treats each
        // pattern as a regex, but these patterns contain no regex metacharacters.
        strIn=strIn.replaceAll("&bdquo;"," ");
        strIn=strIn.replaceAll("&bdquo;"," ");
        strIn=strIn.replaceAll("&ldquo;"," ");
        strIn=strIn.replaceAll("&rsquo;"," ");
        strIn=strIn.replaceAll("&rdquo;"," ");
        strIn=strIn.replaceAll("&nbsp;"," ");
        strIn=strIn.replaceAll("&quot;"," ");
        strIn=strIn.replaceAll("&ndash;","-");
        strIn=strIn.replaceAll("&#1072;","a");

        return strIn;
    }

    // Builds server request from given text, pitch, rate and file name
    private String BuildRequest(String strIn, float fPitchIn, float fRateIn, String strFileNameIn) {
        // Builds one brace-delimited command string of key='value' pairs, inserting values
        // verbatim. Synth runs the text through ClearExtraSymbols first, so no quote ends the text
        // value early. Pitch 1.5f appears as pitch=1.5.
        int nFileFormat=4;
        String strL1=null, strPitch, strRate;

        strL1=Float.toString(fPitchIn);
        strPitch = strL1;
        strL1=Float.toString(fRateIn);
        strRate = strL1;

        return
            " { command='synthesize', "                                      +
                "username='"+strUsername+"', "                                  +
                "password='"+strPassword+"', "                                  +
                "text='"+strIn+"', "                                            +
                "file_name='"+strFileNameIn+"', "                               +
                "save_format="+nFileFormat+", "                                 +
                "speed="+strRate+", "                                     +
                "pitch="+strPitch+", "                                          +
                "speaker='AlfaNum "+speaker+"', "                              +
                "encoding=65001, async_mode=0, "                                +
                "target_sampling_rate=22050}";
    }


    public void SetPitch(float fPitchIn) {
        fPitch=fPitchIn;
    }

    public void SetRate(float fRateIn) {
        fRate=fRateIn;
    }

    /**
     * Call SetPitch and SetRate first if non-zero values are wanted. Returns the server's reply
     * string. Any failure is rethrown after finally closes the socket, and closing the socket also
     * closes its streams.
     */
    public String Synth(String strText, String strFileNameIn) throws Exception {
        String strRespond="";
        sEchoSocket=null;

        try {
            sEchoSocket = new Socket(strServerAddress, nServerPort);

            bos=new BufferedOutputStream(sEchoSocket.getOutputStream());
            osw=new OutputStreamWriter(bos,"UTF-8");
            in = new DataInputStream(sEchoSocket.getInputStream());

            String strChar=ClearExtraSymbols(strText);
            String strRequest=BuildRequest(strChar, fPitch, fRate, strFileNameIn);


            // Send Login confidential data to the Server
            SendANString(strAccessCode, bos, osw);

            // Send TTS Command to the server
            SendANString(anEncryptString(strRequest, nAccessKey), bos, osw);

            // Receive filename from the TTS Server
            strRespond=ReceiveANString();
        } catch (Exception e) {
            throw (e);
        } finally {
            if (sEchoSocket != null) sEchoSocket.close();
        }

        return strRespond;
    };

}
