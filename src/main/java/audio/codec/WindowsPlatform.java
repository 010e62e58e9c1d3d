/*
 * Collects WMI property enums, taken from path entries or added directly, then registerAll starts
 * one background query per enum whose class carries a WmiClass annotation. Each query runs on a
 * cached thread pool, and its pending Future is wrapped in a LookupEntry tagged for Windows and
 * registered with the base lookup. The inner task reads each output line through the property's
 * regex and keeps the first capture group.
 */
package audio.codec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WindowsPlatform extends PlatformLookup<Enum<? extends WmiProperty>>
{
    private final ExecutorService executor;

    
    public WindowsPlatform()
    {
        executor = Executors.newCachedThreadPool();
    }
    
    
    /**
     * Records the path in the base lookup, then adds its target enum; a null target adds nothing.
     */
    public WindowsPlatform addWindowsPath(PathEntry entry)
    {
        super.addPath(entry);
        Enum<? extends WmiProperty> e = toEnum(entry);
        
        return addEnum(e);
    }
    
    
    public WindowsPlatform addEnum(Enum<? extends WmiProperty> entry)
    {
        if(entry != null)
        {
            addEntry(entry);
        }
        
        return this;
    }
    
    
    public WindowsPlatform registerAll()
    {
        for(Enum<? extends WmiProperty> e : getEntries())
        {
            LookupEntry l = lookup(e);
            
            if(l != null)
            {
                register(l);
            }
        }
        
        return this;
    }
    
    
    /**
     * Builds the command from "wmic path", the annotation value, "get" and the property name, and
     * submits it without waiting. An enum class without the annotation returns null and is skipped
     * by registerAll.
     */
    private LookupEntry lookup(Enum<? extends WmiProperty> entry)
    {
        WmiProperty key = (WmiProperty)entry;
        WmiClass type = entry.getClass().getAnnotation(WmiClass.class);
        
        if(type != null)
        {
            String query = join("wmic path", type.value(), "get", key.getPropertyName());
            WmiQueryTask task = new WmiQueryTask(key, query);
            Future future = executor.submit(task);
            
            return new LookupEntry(OsUtils.OsType.WIN, entry, future);
        }
        
        return null;
    }
    
    
    /**
     * When getTarget throws UnsupportedSystemException, the error is logged and null is returned.
     */
    private Enum<? extends WmiProperty> toEnum(PathEntry entry)
    {   
        try
        {
            if(entry != null && entry.getTarget() != null)
            {
                return (Enum<? extends WmiProperty>)entry.getTarget();
            }

            return null;
        }
        catch(UnsupportedSystemException ex)
        {
            Logger.getLogger(WindowsPlatform.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }
    
    
    /**
     * self runs registration, so queries start only when it or registerAll is called.
     */
    @Override
    public PlatformLookup self()
    {
        return registerAll();
    }
    
    
    @Override
    public PlatformLookup addPath(PathEntry entry)
    {
        return addWindowsPath(entry);
    }
    
    
    private class WmiQueryTask extends AbstractQueryTask
    {
        WmiQueryTask(RegistryKey query, String commandLine)
        {
            super(query, commandLine);
        }
        
        
        /**
         * Returns capture group 1 of the first match, or null when nothing matches or that group
         * is absent.
         */
        @Override
        protected String parse(String line, RegistryKey query)
        {
            Matcher matcher = Pattern.compile(query.getPropertyPattern()).matcher(line);
            
            if(matcher.find())
            {
                String propertyName = query.getPropertyName();
                String target = matcher.group(1);
                
                if(propertyName != null && propertyName.equals(query.getPropertyName()) && target != null)
                {
                    return target;
                }
            }
            
            return null;
        }
    }
}
