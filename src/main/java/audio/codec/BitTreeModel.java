package audio.codec;

/**
 * Holds two integer tables whose size is a power of two
 * given by the number of bits.
 */
public class BitTreeModel {
	protected int[] keys;
	protected int[] values;
	
	protected int numBits = 0;
	
	/**
	 * Initializes the bitTreeModel. The tables are only reallocated
	 * when more bits are requested than before.
	 * 
	 * @param numBits The number of significant bits to be modelled.
	 */
	public void init(int numBits){
		// The tables only grow. init(8) followed by init(4) keeps 256 entries, while growing
		// replaces both tables with zeroed arrays.
		if(this.numBits >= numBits){
			return;
		}else{
			keys = new int[1 << numBits];
			values = new int[1 << numBits];
			this.numBits = numBits;
		}
	}

	/**
	 * Makes the tables hold at least 2^numBits entries.
	 * 
	 * @param numBits The number of significant bits to be modelled.
	 */
	public void ensureCapacity(int numBits){
		init(numBits);
	}
}
