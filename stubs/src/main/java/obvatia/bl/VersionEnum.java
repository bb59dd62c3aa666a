package obvatia.bl;

/** Stand-in for the ABS core library's VersionEnum: the programs whose version is checked. */
public enum VersionEnum {
    WEBPORTAL
}
