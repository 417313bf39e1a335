/*
 * Response envelope for data read before posting: a forbid time, a video limit, the user's talents
 * and a category list.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class PrepostBean {

    /**
     * code : 0
     * msg : ok!
     * data : {"forbid":"2016-09-02 21:14:31","category":[{"id":"6","topicId":"3","title":"喜剧"},{"id":"7","topicId":"3","title":"调查"},{"id":"8","topicId":"3","title":"搞笑"},{"id":"9","topicId":"3","title":"报道"},{"id":"10","topicId":"3","title":"生活"},{"id":"11","topicId":"4","title":"科幻"},{"id":"12","topicId":"4","title":"未来"},{"id":"13","topicId":"4","title":"科技"},{"id":"14","topicId":"4","title":"世界"},{"id":"15","topicId":"4","title":"自然"},{"id":"16","topicId":"6","title":"音乐"},{"id":"17","topicId":"6","title":"体育"},{"id":"18","topicId":"6","title":"文艺"},{"id":"19","topicId":"6","title":"生活"},{"id":"20","topicId":"7","title":"编程"},{"id":"21","topicId":"7","title":"运动"},{"id":"22","topicId":"7","title":"宗教"},{"id":"23","topicId":"7","title":"交流"},{"id":"24","topicId":"8","title":"情感"},{"id":"25","topicId":"8","title":"教育"},{"id":"26","topicId":"8","title":"商业"},{"id":"27","topicId":"8","title":"娱乐"},{"id":"28","topicId":"9","title":"时尚"},{"id":"29","topicId":"9","title":"活动"},{"id":"30","topicId":"9","title":"资讯"},{"id":"30","topicId":"5","title":"诗歌"},{"id":"28","topicId":"5","title":"故事"},{"id":"29","topicId":"5","title":"情话"}],"videoLimit":"0","mytalent":[]}
     */

    public int code;
    public String msg;
    public Data data;

    /**
     * forbid is kept as the raw time text, such as the sample's "2016-09-02 21:14:31". No date
     * parsing happens here.
     */
    public class Data {


        /**
         * forbid : 2016-09-02 21:14:31
         * category : [{"id":"6","topicId":"3","title":"喜剧"},{"id":"7","topicId":"3","title":"调查"},{"id":"8","topicId":"3","title":"搞笑"},{"id":"9","topicId":"3","title":"报道"},{"id":"10","topicId":"3","title":"生活"},{"id":"11","topicId":"4","title":"科幻"},{"id":"12","topicId":"4","title":"未来"},{"id":"13","topicId":"4","title":"科技"},{"id":"14","topicId":"4","title":"世界"},{"id":"15","topicId":"4","title":"自然"},{"id":"16","topicId":"6","title":"音乐"},{"id":"17","topicId":"6","title":"体育"},{"id":"18","topicId":"6","title":"文艺"},{"id":"19","topicId":"6","title":"生活"},{"id":"20","topicId":"7","title":"编程"},{"id":"21","topicId":"7","title":"运动"},{"id":"22","topicId":"7","title":"宗教"},{"id":"23","topicId":"7","title":"交流"},{"id":"24","topicId":"8","title":"情感"},{"id":"25","topicId":"8","title":"教育"},{"id":"26","topicId":"8","title":"商业"},{"id":"27","topicId":"8","title":"娱乐"},{"id":"28","topicId":"9","title":"时尚"},{"id":"29","topicId":"9","title":"活动"},{"id":"30","topicId":"9","title":"资讯"},{"id":"30","topicId":"5","title":"诗歌"},{"id":"28","topicId":"5","title":"故事"},{"id":"29","topicId":"5","title":"情话"}]
         * videoLimit : 0
         * mytalent : []
         */

        public String forbid;
        /**
         * Held as an int although the sample sends the string "0". Gson parses a numeric string
         * into an int field, so this reads as 0; a non-numeric string would throw
         * JsonSyntaxException.
         */
        public int videoLimit;
        /**
         * Elements are SubTopic. The sample's empty array gives an empty list; only a missing key
         * leaves the field null.
         */
        public ArrayList<SubTopic> mytalent;
        /**
         * Elements are CategoryBean. Sample items fill only id, topicId and title, leaving userId,
         * type and subtopicId null. Ids repeat across topics: "30" appears under topicId "9" and
         * under "5". So id alone does not pick out one category; pair it with topicId.
         */
        public ArrayList<CategoryBean> category;
    }
}
