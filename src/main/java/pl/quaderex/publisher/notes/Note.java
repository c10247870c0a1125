/*
 * Holds one note and its links to an article, PDF, page, booklet, issue and user, and fills itself
 * from a JSON string through parseNote. parseNote writes the parsed values into this same instance
 * and returns it, so a caller creates an empty Note and chains the parse call. The table name and
 * table id getters, together with getObjectId, give the data layer what it needs to store the note
 * under the "notes" table.
 */
package pl.quaderex.publisher.notes;

import org.json.JSONException;
import org.json.JSONObject;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.QuadeRexApp;

public class Note implements IDaoObject
{

	private int idNote;
	private String name;
	private String content;
	private String created;
	private int idArticle;
	private int idPdf;
	private int idPage;
	private int idBooklet;
	private int idIssue;
	private int idUser;
	/**
	 * rowId is not read by parseNote; it only changes through setRowId.
	 */
	private int rowId;

	/**
	 * JSON keys read by parseNote; changing one changes which key of the incoming object fills the
	 * matching property.
	 */
	private static final String ID_NOTE = "id";
	private static final String NAME = "name";
	private static final String CONTENT = "content";
	private static final String CREATED = "created";
	private static final String ID_ARTICLE = "id_article";
	private static final String ID_PDF = "id_pdf";
	private static final String ID_PAGE = "id_page";
	private static final String ID_BOOKLET = "id_booklet";
	private static final String ID_ISSUE = "id_issue";
	private static final String ID_USER = "id_user";

	public int getIdNote()
	{
		return idNote;
	}

	public void setIdNote(int idNote)
	{
		this.idNote = idNote;
	}

	public int getIdUser()
	{
		return idUser;
	}

	public void setIdUser(int idUser)
	{
		this.idUser = idUser;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getCreated()
	{
		return created;
	}

	public void setCreated(String created)
	{
		this.created = created;
	}

	public int getIdArticle()
	{
		return idArticle;
	}

	public void setIdArticle(int idArticle)
	{
		this.idArticle = idArticle;
	}

	public int getIdPage()
	{
		return idPage;
	}

	public void setIdPage(int idPage)
	{
		this.idPage = idPage;
	}

	public int getIdPdf()
	{
		return idPdf;
	}

	public void setIdPdf(int idPdf)
	{
		this.idPdf = idPdf;
	}

	public int getIdBooklet()
	{
		return idBooklet;
	}

	public void setIdBooklet(int idBooklet)
	{
		this.idBooklet = idBooklet;
	}

	public int getIdIssue()
	{
		return idIssue;
	}

	public void setIdIssue(int idIssue)
	{
		this.idIssue = idIssue;
	}

	/**
	 * A key that is missing or JSON null leaves its field as it was, since isNull covers both
	 * cases; id_article relies on a swallowed JSONException instead, which also skips a
	 * non-numeric value. With nobody logged in the method returns null even though the fields are
	 * already written; otherwise idUser comes from the current user, and a NullPointerException
	 * from that lookup leaves idUser unchanged.
	 */
	public Note parseNote(String jsonStr) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(jsonStr);

		if (!jsonObject.isNull(ID_NOTE))
		{
			setIdNote(jsonObject.getInt(ID_NOTE));
		}

		if (!jsonObject.isNull(NAME))
		{
			setName(jsonObject.getString(NAME));
		}
		if (!jsonObject.isNull(CONTENT))
		{
			setContent(jsonObject.getString(CONTENT));
		}
		try
		{
			setIdArticle(jsonObject.getInt(ID_ARTICLE));
		}
		catch (JSONException e)
		{

		}
		if (!jsonObject.isNull(ID_PDF))
		{
			setIdPdf(jsonObject.getInt(ID_PDF));
		}
		if (!jsonObject.isNull(ID_PAGE))
		{
			setIdPage(jsonObject.getInt(ID_PAGE));
		}
		if (!jsonObject.isNull(ID_BOOKLET))
		{
			setIdBooklet(jsonObject.getInt(ID_BOOKLET));
		}
		if (!jsonObject.isNull(ID_ISSUE))
		{
			setIdIssue(jsonObject.getInt(ID_ISSUE));
		}
		if (!jsonObject.isNull(CREATED))
		{
			setCreated(jsonObject.getString(CREATED));
		}
		if (QuadeRexApp.amIlogged())
		{
			try
			{
				setIdUser(QuadeRexApp.getUser_2().getId());
			}
			catch (NullPointerException e)
			{

			}
		}
		else
		{
			return null;
		}

		return this;
	}

	@Override
	public int getDataManagerTableId()
	{
		return 18;

	}

	@Override
	public String getDataManagerNameTable()
	{
		return "notes";

	}

	@Override
	public String getObjectId()
	{
		// For example, idNote 7 becomes "7"; a note whose id was never set gives "0".
		return String.valueOf(getIdNote());
	}

	public int getRowId()
	{
		return rowId;
	}

	public void setRowId(int rowId)
	{
		this.rowId = rowId;
	}

}
