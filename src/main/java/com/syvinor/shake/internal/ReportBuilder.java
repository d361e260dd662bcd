/*
 * Completes a ShakeReport from the user's form input and attachments, then hands it to the report
 * manager to send. fillReport first adds the relevant touch event. It then derives custom fields
 * and tags from the component items and splits the attachments into one screenshot, one video and
 * the remaining files. The first image and the first video attachment become the report's local
 * screenshot and video, and getFiles leaves out any attachment whose editing file matches either
 * path. A null attachments or items list skips the matching setters, but the file and tag steps
 * still run and add nothing.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.domain.models.CustomField;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.report.ShakeFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ReportBuilder {
    
    private final TouchTracker touchTracker;
    private final ShakeReportManager reportManager;

    public ReportBuilder(TouchTracker touchTracker, ShakeReportManager reportManager) {
        Intrinsics.checkNotNullParameter(touchTracker, "touchTracker");
        Intrinsics.checkNotNullParameter(reportManager, "reportManager");
        this.touchTracker = touchTracker;
        this.reportManager = reportManager;
    }

    // Applies the default arguments selected by the bit mask.
    public static void fillReport$default(ReportBuilder builder, ShakeReport report, List attachments, List items, int mask, Object marker) {
        // Bit 2 drops the attachments and bit 4 drops the items. With mask 6, both lists are null,
        // so the report is sent with only the touch event added and no new fields, files or tags.
        builder.fillReport(report, (mask & 2) != 0 ? null : attachments, (mask & 4) != 0 ? null : items);
    }

    public final void fillReport(ShakeReport shakeReport, List<Attachment> attachments, List<? extends ComponentItem> items) {
        Intrinsics.checkNotNullParameter(shakeReport, "shakeReport");
        addTouchEvent(shakeReport);
        // Custom fields are overwritten only when items are given; a null list leaves whatever the
        // report already holds.
        if (items != null) {
            shakeReport.setCustomFields(buildCustomFields(items));
        }
        if (attachments != null) {
            // Screenshot and video are set together. An attachment list with no image therefore
            // sets the local screenshot to null.
            shakeReport.setLocalScreenshot(getScreenshot(attachments));
            shakeReport.setLocalVideo(getVideo(attachments));
        }
        // getFiles and getTags accept null and return empty lists, so these additions need no
        // guard.
        shakeReport.getLocalFiles().addAll(getFiles(attachments));
        shakeReport.getTags().addAll(getTags(items));
        // Sending is the last step, so every field above is in place before the manager receives
        // the report.
        this.reportManager.sendReport(shakeReport, null);
    }

    /**
     * Item types "title", "email" and "text_input" become fields from a InputItem's type, key
     * and text. "picker" becomes a field from an OptionsItem's type, its key and the value of
     * its selected option. Any other type adds no field. If the item is not the expected class,
     * the field is added with null parts.
     */
    private final List<CustomField> buildCustomFields(List<? extends ComponentItem> items) {
        InputItem inputItem;
        OptionsItem optionsItem;
        List<CustomField> customFields = new ArrayList<>();
        if (items != null) {
            for (ComponentItem listItem : items) {
                String type = listItem.getType();
                // The hash code only narrows the branch; the equals call that follows confirms the
                // string, since different strings can share a hash. A type that matches no branch
                // falls through and adds no field.
                int hashCode = type.hashCode();
                if (hashCode != -2109822408) {
                    if (hashCode != -988477298) {
                        if (hashCode != 96619420) {
                            if (hashCode == 110371416 && type.equals("title")) {
                                if (listItem instanceof InputItem) {
                                    inputItem = (InputItem) listItem;
                                } else {
                                    inputItem = null;
                                }
                                customFields.add(new CustomField(inputItem == null ? null : inputItem.getType(), inputItem == null ? null : inputItem.getKey(), inputItem == null ? null : inputItem.getText()));
                            }
                        } else if (type.equals("email")) {
                            if (listItem instanceof InputItem) {
                                inputItem = (InputItem) listItem;
                            } else {
                                inputItem = null;
                            }
                            customFields.add(new CustomField(inputItem == null ? null : inputItem.getType(), inputItem == null ? null : inputItem.getKey(), inputItem == null ? null : inputItem.getText()));
                        }
                    } else if (type.equals("picker")) {
                        if (listItem instanceof OptionsItem) {
                            optionsItem = (OptionsItem) listItem;
                        } else {
                            optionsItem = null;
                        }
                        String name = optionsItem == null ? null : optionsItem.getType();
                        String key = optionsItem == null ? null : optionsItem.getKey();
                        String value = null;
                        if (optionsItem != null) {
                            List<PickerOptionItem> options = optionsItem.getOptions();
                            if (options != null) {
                                // getSelectedIndex must lie inside the options list. Otherwise get
                                // throws IndexOutOfBoundsException, fillReport stops and the
                                // report is not sent.
                                PickerOptionItem option = options.get(optionsItem.getSelectedIndex());
                                if (option != null) {
                                    value = option.getValue();
                                }
                            }
                        }
                        customFields.add(new CustomField(name, key, value));
                    }
                } else if (type.equals("text_input")) {
                    if (listItem instanceof InputItem) {
                        inputItem = (InputItem) listItem;
                    } else {
                        inputItem = null;
                    }
                    customFields.add(new CustomField(inputItem == null ? null : inputItem.getType(), inputItem == null ? null : inputItem.getKey(), inputItem == null ? null : inputItem.getText()));
                }
            }
        }
        return customFields;
    }

    private final void addTouchEvent(ShakeReport shakeReport) {
        // Crash reports take the touch event recorded at crash time, and every other report takes
        // the latest touch. This call adds at most one event to the activity history.
        boolean crashReport = shakeReport.isCrashReport();
        if (crashReport) {
            TouchEvent crashTouchEvent = this.touchTracker.getCrashTouchEvent();
            if (crashTouchEvent != null) {
                ActivityHistory activityHistory = shakeReport.getActivityHistory();
                if (activityHistory != null) {
                    activityHistory.addTouchEvent(crashTouchEvent);
                }
            }
            return;
        }
        if (!crashReport) {
            TouchEvent lastTouchEvent = this.touchTracker.getLastTouchEvent();
            if (lastTouchEvent != null) {
                ActivityHistory activityHistory = shakeReport.getActivityHistory();
                if (activityHistory != null) {
                    activityHistory.addTouchEvent(lastTouchEvent);
                }
            }
        }
    }

    /**
     * Returns the editing-file path of the first attachment whose isImage is true, or null for a
     * null list or a list with no image. For attachments [video A, image B, image C] it returns
     * B's path, and C ends up among the general files.
     */
    private final String getScreenshot(List<Attachment> attachments) {
        Attachment attachment;
        Attachment candidate;
        if (attachments == null) {
            attachment = null;
        } else {
            Iterator<Attachment> iterator = attachments.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = iterator.next();
                if (candidate.isImage()) {
                    break;
                }
            }
            attachment = candidate;
        }
        if (attachment == null) {
            return null;
        }
        return attachment.getEditingFile();
    }

    /**
     * Uses the same scan as getScreenshot but picks the first attachment whose isVideo is true.
     */
    private final String getVideo(List<Attachment> attachments) {
        Attachment attachment;
        Attachment candidate;
        if (attachments == null) {
            attachment = null;
        } else {
            Iterator<Attachment> iterator = attachments.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = iterator.next();
                if (candidate.isVideo()) {
                    break;
                }
            }
            attachment = candidate;
        }
        if (attachment == null) {
            return null;
        }
        return attachment.getEditingFile();
    }

    private final List<ShakeFile> getFiles(List<Attachment> attachments) {
        ShakeFile shakeFile;
        List<ShakeFile> files = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                // The comparison is by path, not by identity, so any other attachment that shares
                // the screenshot's or the video's editing file is also left out. Both lookups are
                // repeated for each attachment.
                if (!Intrinsics.areEqual(attachment.getEditingFile(), getScreenshot(attachments)) && !Intrinsics.areEqual(attachment.getEditingFile(), getVideo(attachments))) {
                    shakeFile = new ShakeFile(attachment.getFileName(), attachment.getEditingFile());
                } else {
                    shakeFile = null;
                }
                if (shakeFile != null) {
                    files.add(shakeFile);
                }
            }
        }
        return files;
    }

    /**
     * Each picker's selected option adds its tag. Options with a null tag add nothing.
     */
    private final List<String> getTags(List<? extends ComponentItem> items) {
        OptionsItem optionsItem;
        List<String> tags = new ArrayList<>();
        if (items != null) {
            for (ComponentItem item : items) {
                if (Intrinsics.areEqual(item.getType(), "picker")) {
                    if (item instanceof OptionsItem) {
                        optionsItem = (OptionsItem) item;
                    } else {
                        optionsItem = null;
                    }
                    String tag = null;
                    if (optionsItem != null) {
                        List<PickerOptionItem> options = optionsItem.getOptions();
                        if (options != null) {
                            // As in buildCustomFields, the selected index must be within the
                            // bounds of the list.
                            PickerOptionItem option = options.get(optionsItem.getSelectedIndex());
                            if (option != null) {
                                tag = option.getTag();
                            }
                        }
                    }
                    // Tags from different pickers are appended in item order, and duplicates are
                    // kept.
                    if (tag != null) {
                        tags.add(tag);
                    }
                }
            }
        }
        return tags;
    }

}
