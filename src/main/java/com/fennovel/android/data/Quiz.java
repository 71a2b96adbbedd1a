package com.fennovel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A post's quiz call-to-action: questions whose answers each point at a result index, and the
 * results. It crosses a Parcel as one Serializable.
 */
public class Quiz implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	@Expose public QuizData data;

	public Quiz(){}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeSerializable(data);
	}

	public static final Parcelable.Creator<Quiz> CREATOR = new Parcelable.Creator<Quiz>() {
		@Override
		public Quiz createFromParcel(Parcel source) {
			Quiz quiz = new Quiz();
			quiz.data = (QuizData) source.readSerializable();
			return quiz;
		}

		@Override
		public Quiz[] newArray(int size) {
			return new Quiz[size];
		}
	};

	public static class QuizData implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose public String title;
		@Expose public List<QuestionItem> questions;
		@Expose public List<ResultItem> results;
	}

	/** One question; order is its slot in the reader's answers. */
	public static class QuestionItem implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose public int order;
		@Expose public String description;
		@Expose public Image image;
		@Expose public List<Answers> answers;
	}

	/** One answer; result is the index of the result it counts for. */
	public static class Answers implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose public String description;
		@Expose public Image image;
		@Expose public int result;
	}

	public static class ResultItem implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose public String title;
		@Expose public String description;
		@Expose public Image image;
	}

	public static class Image implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose @SerializedName("image300x") public String image300x;
		@Expose @SerializedName("image600x") public String image600x;
	}
}
