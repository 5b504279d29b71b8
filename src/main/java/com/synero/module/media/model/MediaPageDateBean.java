/*
 * Groups one channel response: the channel bean plus one MediaPageProgramBean per day. It is the
 * data type HttpService.getPageDataByType hands to its callback on success.
 */
package com.synero.module.media.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个页面的日期节目单数据
 */
public class MediaPageDateBean implements Serializable{

    public MediaPageChannelBean channel;
    public ArrayList<MediaPageProgramBean> program;

    public MediaPageChannelBean getChannel() {
        return channel;
    }

    public void setChannel(MediaPageChannelBean channel) {
        this.channel = channel;
    }

    public ArrayList<MediaPageProgramBean> getProgram() {
        return program;
    }

    public void setProgram(ArrayList<MediaPageProgramBean> program) {
        this.program = program;
    }
}
