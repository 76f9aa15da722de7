package org.alsavo.automaticprocessing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.TagFromName;

import org.alsavo.batchprocessing.BatchProcessing;
import org.alsavo.data.FileReaderWorker;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.model.GlobalModel;
import org.alsavo.settings.ProcessingSettings;
import org.alsavo.settings.processing.ProcessingAction;

/**
 * Automatic processing of received spectroscopy files, switched on in the main window. The DICOM
 * listener hands each received spectroscopy file over with the SOP Instance UIDs of its reference
 * images, before it writes the file to its place in the sorted tree
 * (out/patient/study/series/instance.dcm). In the background, one case after the other, the
 * handler waits for the written file, finds the reference images among the sorted files of the
 * patient (waiting a little for those still on their way), loads the case, and runs on it each
 * processing action whose series filter accepts it, through BatchProcessing as the case window's
 * processing menu does. The results go where the action's results action says.
 */
public class AutomaticProcessingFileHandler
{
	private static AutomaticProcessingFileHandler theInstance = null;

	private static boolean active = false;

	private final ExecutorService queue = Executors.newSingleThreadExecutor();

	private AutomaticProcessingFileHandler()
	{
	}

	public static synchronized AutomaticProcessingFileHandler getInstance()
	{
		if (theInstance == null)
		{
			theInstance = new AutomaticProcessingFileHandler();
		}
		return theInstance;
	}

	public static boolean isActive()
	{
		return active;
	}

	public static void setActive(boolean on)
	{
		active = on;
	}

	/**
	 * Queues the case of the spectroscopy file, given by the path it is about to be written to.
	 */
	public void processSpectroscopyFile(final File file, final ArrayList<String> referenceUIDs)
	{
		queue.execute(new Runnable() {
			public void run()
			{
				try
				{
					process(file, referenceUIDs);
				}
				catch (Exception e)
				{
					System.out.println("Automatic processing of " + file + " failed : " + e);
				}
			}
		});
	}

	private void process(File file, ArrayList<String> referenceUIDs) throws Exception
	{
		if (!waitForWrittenFile(file))
		{
			System.out.println("Automatic processing : " + file + " was not written");
			return;
		}
		File patientFolder = file.getParentFile().getParentFile().getParentFile();
		ArrayList<String> references = findFilesByInstanceUID(patientFolder, referenceUIDs);
		// references received with the file may still be on their way into the sorted tree
		for (int i = 0; i < 100 && references.size() < referenceUIDs.size(); i++)
		{
			Thread.sleep(200);
			references = findFilesByInstanceUID(patientFolder, referenceUIDs);
		}
		GlobalModel model = load(file, references);
		ArrayList<ProcessingAction> actions = ProcessingSettings.getInstance().getProcessingActions(model);
		System.out.println("Automatic processing of " + file + " : " + references.size() + " reference image(s), " + actions.size() + " processing action(s)");
		for (int i = 0; i < actions.size(); i++)
		{
			final String name = file + " by " + actions.get(i).getName();
			// each action works on the case as received
			BatchProcessing.process(i == 0 ? model : load(file, references), actions.get(i), new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("Automatic processing of " + name + " finished");
				}
			});
		}
	}

	/**
	 * The case with the reference images as its localizers, the first one as its image, as the
	 * batch processing opens a file with its references.
	 */
	private static GlobalModel load(File file, ArrayList<String> references) throws Exception
	{
		return new FileReaderWorker(file.getPath(), references.isEmpty() ? references : references.subList(0, 1), references).load();
	}

	/**
	 * The listener writes the file after handing it over: it is there once its length stays the
	 * same between two looks and it reads as DICOM. False when it is not there within a minute.
	 */
	private static boolean waitForWrittenFile(File file) throws InterruptedException
	{
		long length = -1;
		for (int i = 0; i < 300; i++)
		{
			if (file.isFile() && file.length() > 0 && file.length() == length && DicomHandler.getDicomObject(file.getPath()) != null)
			{
				return true;
			}
			length = file.isFile() ? file.length() : -1;
			Thread.sleep(200);
		}
		return false;
	}

	/**
	 * The files below the folder whose SOP Instance UID is one of the given ones, in the order of
	 * the UIDs.
	 */
	private static ArrayList<String> findFilesByInstanceUID(File folder, ArrayList<String> uids)
	{
		String[] found = new String[uids.size()];
		ArrayList<File> todo = new ArrayList<File>(Arrays.asList(folder));
		while (!todo.isEmpty())
		{
			File f = todo.remove(todo.size() - 1);
			File[] children = f.listFiles();
			if (children != null)
			{
				todo.addAll(Arrays.asList(children));
			}
			else if (uids.contains(instanceUID(f)))
			{
				found[uids.indexOf(instanceUID(f))] = f.getPath();
			}
		}
		ArrayList<String> files = new ArrayList<String>();
		for (String f : found)
		{
			if (f != null)
			{
				files.add(f);
			}
		}
		return files;
	}

	/**
	 * Read up to the SOP Instance UID; null when it is no DICOM file.
	 */
	private static String instanceUID(File file)
	{
		AttributeList list = new AttributeList();
		try
		{
			list.read(file.getPath(), new AttributeTag(0x0008, 0x0019));
		}
		catch (Exception e)
		{
			return null;
		}
		return Attribute.getSingleStringValueOrNull(list, TagFromName.SOPInstanceUID);
	}
}
