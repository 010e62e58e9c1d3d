/*
 * Checked exception that names an OsUtils.OsType in its message and keeps it; platformType must be
 * non-null since name() is called on it.
 */
package audio.codec;

public 
class UnsupportedSystemException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final OsUtils.OsType platform;
	
	
	public UnsupportedSystemException( OsUtils.OsType platformType )
	{
		super( String.format( "System type '%s' not supported!", platformType.name() ) );
		platform = platformType;
	}
}
