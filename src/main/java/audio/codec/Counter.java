package audio.codec;

/**
 * Simple class used for storing an incrementable integer.
 */
class Counter {
	private int count;
	private int mark = 0;

	/**
	 * Both count and mark start at zero.
	 */
	Counter() {
		count = 0;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

}
