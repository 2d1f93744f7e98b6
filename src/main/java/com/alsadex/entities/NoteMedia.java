/*
 * Note item contract: id, note type, settable blob reference and URI, and an update call.
 */
package com.alsadex.entities;

public interface NoteMedia {
    public void  setAzureBlob(String azureBlob);
    public String getNoteType();
    public String getId();
    public String getAzureBlob();
    public void setUri(String uri);
    public String getUri();
    public void update();
}
