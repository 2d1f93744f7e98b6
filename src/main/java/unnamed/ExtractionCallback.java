package unnamed;

/**
 * Told by ZipExtractor when an archive has been unpacked (or the attempt has ended).
 */
public interface ExtractionCallback {

    /**
     * @param bundlePath the folder named after the archive, under the extraction folder
     */
    void callback(String bundlePath);
}
