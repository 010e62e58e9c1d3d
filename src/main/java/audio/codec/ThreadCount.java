/*
 * Wraps a thread count with a label: 1 gives "1 Thread", 4 gives "4 Threads", 0 gives "0 Thread".
 */
package audio.codec;

public 
class ThreadCount
{
	private final int count;
	
	public ThreadCount(int count)
	{
		this.count = count;
	}
	
	public int getCount()
	{
		return count;
	}
	
	@Override
	public String toString()
	{
		return count + " Thread" + (count > 1 ? "s" : "");

	}
}
