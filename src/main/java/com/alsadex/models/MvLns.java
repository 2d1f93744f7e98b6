/*
 * Adds read helpers to the record built on MvLnsBase. One joins the text of its written notes into
 * a single string. Five others return the photo, video, audio, written and annotation note lists
 * filtered to entries for which BooleanUtils.isTrue(getIsDeleted()) is false. Each filter returns
 * null when the source list is null and otherwise builds a new list.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.utils.BooleanUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MvLns extends MvLnsBase {

	public MvLns() {
	}

	public MvLns(Long id) {
		super(id);
	}

	public MvLns(Long id, String title, Boolean isPublished, Boolean isDeleted,
				 Integer count, Long patientId, Long doctorId, Long visitNumber) {
		super(id, title, isPublished, isDeleted, count, patientId, doctorId, visitNumber);
	}

	/**
	 * Reads the unfiltered list, so notes flagged deleted are included. Each note is followed by
	 * '\n', so notes "a" and "b" give "a\nb\n". A null list gives "", and a null note text is
	 * appended as "null".
	 */
	public String concatWrittenNote() {
		StringBuilder s = new StringBuilder();

		List<MvLnsWrittenNote> notes = getWrittenNotes();
		if (notes != null) {
			for (MvLnsWrittenNote note : notes) {
				s.append(note.getWrittenNote()).append('\n');
			}
		}

		return s.toString();
	}

	public List<MvLnsPhotoNote> getNonDeletedPhotoNotes() {
		List<MvLnsPhotoNote> photos = getPhotos();

		// Returning null rather than an empty list lets callers tell a missing list apart from one
		// whose entries are all deleted.
		if (photos == null) return null;

		// A fresh list is built, so removing items from the result leaves the relation list
		// unchanged.
		List<MvLnsPhotoNote> result = new ArrayList<>();

		for (MvLnsPhotoNote photo : photos) {
			// A deleted photo is dropped; the other four filters repeat this test on their own
			// list types.
			if (!BooleanUtils.isTrue(photo.getIsDeleted())) {
				result.add(photo);
			}
		}

		return result;
	}

	public List<MvLnsVideoNote> getNonDeletedVideoNotes() {
		List<MvLnsVideoNote> videos = getVideos();

		if (videos == null) return null;

		List<MvLnsVideoNote> result = new ArrayList<>();

		for (MvLnsVideoNote video : videos) {
			if (!BooleanUtils.isTrue(video.getIsDeleted())) {
				result.add(video);
			}
		}

		return result;
	}

	public List<MvLnsAudioNote> getNonDeletedAudioNotes() {
		List<MvLnsAudioNote> audios = getAudioNotes();

		if (audios == null) return null;

		List<MvLnsAudioNote> result = new ArrayList<>();

		for (MvLnsAudioNote audio : audios) {
			if (!BooleanUtils.isTrue(audio.getIsDeleted())) {
				result.add(audio);
			}
		}

		return result;
	}

	public List<MvLnsWrittenNote> getNonDeletedWrittenNotes() {
		List<MvLnsWrittenNote> writtenNotes = getWrittenNotes();

		if (writtenNotes == null) return null;

		List<MvLnsWrittenNote> result = new ArrayList<>();

		for (MvLnsWrittenNote writtenNote : writtenNotes) {
			if (!BooleanUtils.isTrue(writtenNote.getIsDeleted())) {
				result.add(writtenNote);
			}
		}

		return result;
	}

    public List<MvLnsAnnotationNote> getNonDeletedAnnotationNotes() {
        List<MvLnsAnnotationNote> annotations = getAnnotations();

        if (annotations == null) return null;

        List<MvLnsAnnotationNote> result = new ArrayList<>();

        for (MvLnsAnnotationNote annotation : annotations) {
            if (!BooleanUtils.isTrue(annotation.getIsDeleted())) {
                result.add(annotation);
            }
        }

        return result;
    }
}
