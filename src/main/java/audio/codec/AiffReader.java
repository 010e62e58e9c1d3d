/*
 * Reads sample bytes from an AIFF file, parsing its chunks once through ChunkReader into a cached
 * AudioFileInfo. open validates the parsed format before returning a reader, and read copies the
 * data section into a caller buffer, reversing byte order for 24 and 32 bit samples. File access
 * is synchronized on the file, and position lets read resume after parsing has moved the file
 * pointer.
 */
package audio.codec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

@Aliases( {"aif", "aiff"} )
public 
class AiffReader
	implements AnnotatedObject
{
	private final RandomAccessFile file;
	private AudioFileInfo info;
	private ChunkReader<AbstractChunk, AudioSource> parser;
	private long position;
	private int bytesRead;
	
	
	public AiffReader()
	{
		this(null);
	}
	
	
	public AiffReader( RandomAccessFile file )
	{
		this.file = file;
		info = null;
		bytesRead = 0;
		// The start position is whatever getBitDepth() returns; getRemainingBytes adds that value
		// back, so it acts as the file offset of the first data byte.
		if( file != null )
			if( getInfo() != null )
				position = getInfo().getBitDepth();
		
	}


	@Override
	public AnnotatedObject open( String path ) throws Exception
	{
		// Each check ANDs a 0 or 1 into valid, so any failed check leaves it 0; a failed parse
		// (null info) also rejects the file.
		int valid = 1;
		AiffReader reader = new AiffReader( new RandomAccessFile(path, "r") );
		AudioInfo audioInfo = reader.getInfo();
		
		if( audioInfo != null )
		{
			valid &= audioInfo.getChannelCount() == 1 || audioInfo.getChannelCount() == 2 ? 1 : 0;
			valid &= audioInfo.getDataSize() > 0 ? 1 : 0;
			valid &= audioInfo.getSampleRate() > 0 ? 1 : 0;
			valid &= audioInfo.getByteRate() > 0 ? 1 : 0;
			valid &= audioInfo.getChannelLayout() != BitDepth2.BIT_1 ? 1 : 0;
			valid &= audioInfo.getChannelLayout() != BitDepth2.BIT_8 ? 1 : 0;
		}
		else
			valid = 0;
		
		// A rejected file is closed here, since the caller only gets null back.
		if( valid == 0 )
			reader.close();
		return valid != 0 ? reader : null;
	}
	
	
	@Override
	public int read( byte[] buffer, int offset, int length )
	{	
		int count = length; 
		int bytes = -1;
		AudioFileInfo info = (AudioFileInfo) getInfo();
		
		try
		{
			if( file != null && info.getDataSize() > bytesRead )
			{
				synchronized( file )
				{
					if( file.getFilePointer() != position )
						file.seek( position );

					// Clamp to the data left: with 100 bytes remaining and a length of 4096, only
					// 100 are read.
					if( getRemainingBytes() < length )
						count = (int) getRemainingBytes();

					byte[] raw = new byte[count];
					bytes = file.read( raw, 0, count );
					ByteBuffer buff = ByteBuffer.wrap( raw );				
					
					switch( getInfo().getChannelLayout() )
					{
					case BIT_8:
						break;
						
					case BIT_16:
						// One 2-byte sample per step: byte order is kept when hasMagicTag is set
						// and swapped otherwise.
						for( int x=0; x<raw.length; x+=BitDepth2.BIT_16.getBytes() )
						{
							if( info.hasMagicTag() )
							{
								buffer[offset+x] = buff.get();
								buffer[offset+x+1] = buff.get();
							}
							else
							{
								buffer[offset+x+1] = buff.get();
								buffer[offset+x] = buff.get();
							}
						}
						break;
						
					case BIT_24:
						for( int x=0; x<raw.length; x+=BitDepth2.BIT_24.getBytes() )
						{
							buffer[offset+x+2] = buff.get();
							buffer[offset+x+1] = buff.get();
							buffer[offset+x] = buff.get();
						}
						break;
						
					case BIT_32:
						for( int x=0; x<raw.length; x+=BitDepth2.BIT_32.getBytes() )
						{
							buffer[offset+x+3] = buff.get();
							buffer[offset+x+2] = buff.get();
							buffer[offset+x+1] = buff.get();
							buffer[offset+x] = buff.get();
						}
						break;
					}
					
					position = file.getFilePointer();
				}
			}
			
			if( bytes > 0 )
				bytesRead += bytes;
		}
		catch( IOException e )	{	}
		
		return bytes;
	}
	
	
	@Override
	public final AudioInfo getInfo()
	{
		// The result is cached after the first successful parse; a failed parse returns null
		// without caching, so the next call parses again.
		if( info != null || file == null )
			return info;
		
		synchronized( file )
		{
			AudioSource source = new AudioSource();
	
			try
			{
				parser = new ChunkReader<>( AbstractChunk.class, AudioSource.class );
				parser.parse( source, file );
			}
			catch( IOException e )
			{
				return null;
			}
			
			info = new AudioFileInfo( source );
		}

		return info;
	}
	
	
	@Override
	public AudioInfo getAudioInfo() 
	{
		return getInfo();
	}


	@Override
	public void close()
	{
		try { file.close(); } catch( IOException e )	{	}
	}
	
	
	private long getRemainingBytes()
	{
		return getInfo().getDataSize() - position + getInfo().getBitDepth();
	}
}
