package obvatia.api;

/** Stand-in for the ABS core library's ManifestApiDummy: loaded so that the API's manifest is read. */
public class ManifestApiDummy {
}
