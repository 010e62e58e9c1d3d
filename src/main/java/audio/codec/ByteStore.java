package audio.codec;

/**
 * Class used for modelling a byte array with limited capabilities.
 *
 */
public class ByteStore {

	private final byte[] data;
	private int position;

	/**
	 * Creates a ByteStore of specific size initializing all entries to (byte) 0
	 * 
	 * @param capacity the initial capacity to instantiate; values of zero or less use 256
	 */
	public ByteStore(int capacity) {
		// The capacity is fixed here and the array never grows.
		if(capacity <= 0){
			capacity = 256;
		}
		
		data = new byte[capacity];
		
		position = 0;
	}

	public void writeByte(byte value) {
		// Writing beyond the capacity throws ArrayIndexOutOfBoundsException.
		data[position++] = value;
	}

	public byte[] getData() {
		return data;
	}
	
	public byte getByte(int index){
		return data[index];
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		// A position past the end is clamped to the length, so the next writeByte throws.
		if (position > data.length) {
			position = data.length;
		}
		this.position = position;
	}
}
