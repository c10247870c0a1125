/*
 * Keeps an in-memory list of download status records keyed by id, reached through a lazily created
 * singleton, and updates it as download events arrive. The list is static, so each constructor
 * call replaces it with an empty list and drops every record. Starting a download moves the other
 * idle (status 0) and status-7 records to status 3, storing progress -7 to remember a former 7.
 * Cancelling or finishing a download reverses this for every record still in 3.
 * getListStatusOfMyContent then maps displayed cells to their records.
 */
package pl.quaderex.publisher.source;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;

public class StatusSaver {
	/**
	 * Shared by all instances. Records are matched by equal id, and a record with a null id never
	 * matches.
	 */
	private static List<StatusSaverItem> mSavedStatus;
	private static StatusSaver mIstance = null;
	
	public List<StatusSaverItem> getSavedStatus() {
		return mSavedStatus;
	}
	
	public static StatusSaver getStatusSaver() {
		if(mIstance == null) {
			crateStatusSaver();
		}
		
		return mIstance;
	}
	
	private static void crateStatusSaver() {
		mIstance = new StatusSaver();
	}
	
	/**
	 * Clears the shared list in place before dropping it, so a list returned earlier by
	 * getSavedStatus() becomes empty as well. The next getStatusSaver() call then builds a fresh
	 * instance and list.
	 */
	public static void releaseInstance() {
		if(mSavedStatus != null) {
			mSavedStatus.clear();
			mSavedStatus = null;
		}
		
		mIstance = null;
	}
	
	public StatusSaver() {
		mSavedStatus = new ArrayList<StatusSaverItem>();
	}
	
	/**
	 * Linear search that returns the first record with an equal id. It returns null when there is
	 * no match, when the list has been released, or when a concurrent modification interrupts the
	 * iteration. A null objectId never matches.
	 */
	public StatusSaverItem getSavedStatus(String obejctId) {
		try {
			if(mSavedStatus != null) {
				Iterator<StatusSaverItem> iterator = mSavedStatus.iterator();
				while(iterator.hasNext()) {
					StatusSaverItem item = iterator.next();
					if(item.getId() != null) {
						if(item.getId().equals(obejctId)) {
							return item;
						}
					}
				}
			}
		} catch (ConcurrentModificationException e) {
			// ignored - treated as not found
		}
		
		return null;
	}

	/**
	 * For the first record with the same id, copies progress and status into that record and keeps
	 * it; the passed object itself is not stored. Only when no id matches is the passed object
	 * appended.
	 */
	public void saveStatus(StatusSaverItem statusSaverItem) {
		boolean found = false;
		if(mSavedStatus != null) {
			for(StatusSaverItem item : mSavedStatus) {
				if(item.getId() != null) {
					if(item.getId().equals(statusSaverItem.getId())) {
						item.setDownloadProgress(statusSaverItem.mDownloadProgress);
						item.setStatus(statusSaverItem.getStatus());
						return;
					}
				}
			}
		}
		if(!found) {
			mSavedStatus.add(statusSaverItem);
		}
	}

	/**
	 * Unlike saveStatus, this sets the status on every record with the id, duplicates included.
	 * When none matches, or when id is null, it saves a new record with progress 0.
	 */
	public void changeSaverStatus(String id, int status) {
		boolean found = false;
		if(mSavedStatus != null) {
			if(id != null) {
				for(StatusSaverItem item : mSavedStatus) {
					if(item.getId() != null && id != null) {
						if(item.getId().equals(id)) {
							item.setStatus(status);
							found = true;
						}
					}
				}
			}
		}
		
		if(!found) {
			saveStatus(new StatusSaverItem(id, status, 0));
		}
	}

	/**
	 * The started record gets status 1. Every other record in 0 or 7 moves to 3, and records in
	 * any other status are left as they are.
	 */
	public void onDownloadStartSaver(String id) {
		if(mSavedStatus != null) {
			for(StatusSaverItem item : mSavedStatus) {
				if(item.getId() != null) {
					if(item.getId().equals(id)) {
						item.setStatus(1);
						continue;
					}
					// someone other starts to download
					if(item.getStatus() == 0) {
						// this issue will be marked as to be downloaded
						item.setStatus(3);
						continue;
					}
					if(item.getStatus() == 7) {
						// progress -7 remembers that the item was in status 7 before being queued
						item.setStatus(3);
						item.setDownloadProgress(-7);
						continue;
					}
				}
			}
		}
	}

	/**
	 * Example: A is in 7 and B starts, so A becomes 3 with progress -7. When B is cancelled, A
	 * returns to 7 with progress 0, while records queued from 0 go back to 0. B itself ends in 0.
	 */
	public void onDwonloadCancelledSaver(String id) {
		if(mSavedStatus != null) {
			for(StatusSaverItem item : mSavedStatus) {
				if(item.getId() != null) {
					if(item.getId().equals(id)) {
						item.setStatus(0);
						continue;
					}
					if(item.getStatus() == 3) {
						// a few issues was marked as to be downloaded, now someone cancels its download
						if(item.getDownloadProgress() == -7) {
							item.setDownloadProgress(0);
							item.setStatus(7);
						} else {
							item.setStatus(0);
						}
					}
				}
			}
		}
	}

	/**
	 * Restores queued records exactly as the cancel handler does, but the finished record ends in
	 * status 2 instead of 0.
	 */
	public void onDownloadFinishedSaver(String id) {
		if(mSavedStatus != null) {
			for(StatusSaverItem item : mSavedStatus) {
				if(item.getId() != null) {
					if(item.getId().equals(id)) {
						item.setStatus(2);
						continue;
					}
					// download of the issue is finished, queued issues are restored to their previous state
					if(item.getStatus() == 3) {
						if(item.getDownloadProgress() == -7) {
							item.setDownloadProgress(0);
							item.setStatus(7);
						} else {
							item.setStatus(0);
						}
					}
				}
			}
		}
	}

	/**
	 * The first pass looks for any record in status 1, the deleted record included. The second
	 * pass resets the deleted record's progress to 0 and leaves it in 3 if something is
	 * downloading, otherwise in 0.
	 */
	public void onDeleteSaver(String id) {
		boolean isSthDownloading = false;
		if(mSavedStatus != null) {
			for(StatusSaverItem item : mSavedStatus) {
				if(item.getStatus() == 1) {
					isSthDownloading = true;
				}
			}
		}
		
		if(mSavedStatus != null) {
			for(StatusSaverItem item : mSavedStatus) {
				if(item.getId() != null) {
					if(item.getId().equals(id)) {
						if(isSthDownloading) {
							item.setDownloadProgress(0);
							item.setStatus(0);
							item.setStatus(3);
							continue;
						} else {
							item.setDownloadProgress(0);
							item.setStatus(0);
							continue;
						}
					}
				}
			}
		}
	}

	/**
	 * Only the matching record changes. Records that were queued stay in 3.
	 */
	public void onResumeSaver(String id) {
		if(mSavedStatus != null) {
			for(StatusSaverItem item : mSavedStatus) {
				if(item.getId() != null) {
					if(item.getId().equals(id)) {
						item.setStatus(1);
					}
				}
			}
		}
	}

	/**
	 * Stores the value as given, so it overwrites a -7 marker on a queued record. That record is
	 * then restored to 0 rather than 7.
	 */
	public void onProgessChagnedSaver(String id, int progress) {
		if(mSavedStatus != null) {
			for(StatusSaverItem item : mSavedStatus) {
				if(item.getId() != null) {
					if(item.getId().equals(id)) {
						item.setDownloadProgress(progress);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the saved records in the cell order and skips cells with no record; a null list
	 * gives an empty list. The elements are the stored records themselves, so later events change
	 * them.
	 */
	public List<StatusSaverItem> getListStatusOfMyContent(List<MultiCoverActivity.CellContent> cellContentList) {
		List<StatusSaverItem> myContentListOfStates = new ArrayList<StatusSaverItem>();
		if(cellContentList != null) {
			StatusSaverItem savedStatus;
			for(MultiCoverActivity.CellContent content : cellContentList) {
				savedStatus = getSavedStatus(content.getObject().getObjectId());
				if(savedStatus != null) {
					myContentListOfStates.add(savedStatus);
				}
			}
			
		} else {
			return myContentListOfStates;
		}
		
		return myContentListOfStates;
	}

}
