/*
 * Serializable record of one course as shown in lists, with public fields set once by the
 * constructor.
 */
package com.alnolia.constructures;

import java.io.Serializable;

public class CSTCourseData implements Serializable {
    public int courseIdx;
    public String image;
    public String masterYN; //마스터 추천 여부
    public String sido; // 서울
    public String gugun; //강남구
    public String title; //올림픽공원
    public String distance; //코스 총거리
    public int reqtime; //코스 총 소요시간
    public String spot; //코스 마스터 이름
    public int grade; //코스 평점
    public int reviewCnt; // 리뷰개수
    /**
     * Arguments map to fields in order, except that course_idx goes to courseIdx, master_yn to
     * masterYN, mastername to spot and review_cnt to reviewCnt. distance stays a string, while
     * reqtime and grade are ints.
     */
    public CSTCourseData(int course_idx, String image, String master_yn, String sido, String gugun, String title, String distance, int reqtime, String mastername, int grade,  int review_cnt) {
        this.courseIdx=course_idx;
        this.image = image;
        this.masterYN = master_yn;
        this.sido = sido;
        this.gugun = gugun;
        this.title = title;
        this.distance = distance;
        this.reqtime = reqtime;
        this.spot = mastername;
        this.grade=grade;
        this.reviewCnt=review_cnt;
    }
}
