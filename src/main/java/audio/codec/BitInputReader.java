package audio.codec;

import java.io.DataInputStream;

class BitInputReader {

    private DataInputStream input;
    private int bitCount;
    private byte buffer[];

    public BitInputReader() {
        bitCount = 0;
        buffer = new byte[8];
    }

    public DataInputStream getInput() {
        return input;
    }

    public void setInput(DataInputStream input) {
        this.input = input;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public byte[] getBuffer() {
        return buffer;
    }
    
}
