/*
 * Properties of the WMI win32_operatingsystem class, one constant per property, each giving its
 * property name and a regular expression for pulling the property's value out of text output. The
 * name is the constant's own name, and the pattern matches that name with any trailing whitespace
 * and captures the rest of the text in group 1.
 */
package audio.codec;

@WmiClass("win32_operatingsystem")
public enum WmiOsProperty implements WmiProperty {
    BootDevice,
    BuildNumber,
    BuildType,
    Caption,
    CodeSet,
    CountryCode,
    CreationClassName,
    CSCreationClassName,
    CSDVersion,
    CSName,
    CurrentTimeZone,
    DataExecutionPrevention_Available,
    DataExecutionPrevention_32BitApplications,
    DataExecutionPrevention_Drivers,
    DataExecutionPrevention_SupportPolicy,
    Debug,
    Description,
    Distributed,
    EncryptionLevel,
    ForegroundApplicationBoost,
    FreePhysicalMemory,
    FreeSpaceInPagingFiles,
    FreeVirtualMemory,
    InstallDate,
    LargeSystemCache,
    LastBootUpTime,
    LocalDateTime,
    Locale,
    Manufacturer,
    MaxNumberOfProcesses,
    MaxProcessMemorySize,
    MUILanguages,
    Name,
    NumberOfLicensedUsers,
    NumberOfProcesses,
    NumberOfUsers,
    OperatingSystemSKU,
    Organization,
    OSArchitecture,
    OSLanguage,
    OSProductSuite,
    OSType,
    OtherTypeDescription,
    PAEEnabled,
    PlusProductID,
    PlusVersionNumber,
    PortableOperatingSystem,
    Primary,
    ProductType,
    QuantumLength,
    QuantumType,
    RegisteredUser,
    SerialNumber,
    ServicePackMajorVersion,
    ServicePackMinorVersion,
    SizeStoredInPagingFiles,
    Status,
    SuiteMask,
    SystemDevice,
    SystemDirectory,
    SystemDrive,
    TotalSwapSpaceSize,
    TotalVirtualMemorySize,
    TotalVisibleMemorySize,
    Version,
    WindowsDirectory;
    /**
     * The name is set from name(), which already holds the constant's name when this field
     * initializer runs, so each constant's name and pattern are fixed at creation.
     */
    private final String propertyName = name();
    /**
     * For BuildNumber the pattern is "(?:BuildNumber\s*)(.*)", so the text "BuildNumber  1234"
     * yields "1234" in group 1.
     */
    private final String propertyPattern = String.format("(?:%s\\s*)(.*)", propertyName);

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public String getPropertyPattern() {
        return propertyPattern;
    }
}
