/*
 * Response holder for a Program entity assigned to mBaseEntity, plus a program id that, unlike
 * most ids in these responses, can be changed after construction through setProgramId.
 */
package tv.jaltetor.http.response.program;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.http.response.BaseHttpResponse;

public class ProgarmDetailHttpResponse extends BaseHttpResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private long mProgramId;

	private final Program mProgram = new Program();

	public ProgarmDetailHttpResponse(Context pContext, long pProgramId) {
		super(pContext);
		mProgramId = pProgramId;
		mBaseEntity = mProgram;
	}

	public long getProgramId() {
		return mProgramId;
	}

	/**
	 * Changes only the stored id; the Program entity is left as it is.
	 */
	public void setProgramId(long mProgramId) {
		this.mProgramId = mProgramId;
	}

	public Program getProgram() {
		return mProgram;
	}
}
