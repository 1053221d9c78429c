/*
 * Holds a response whose data block, DataBeanX, has an icon_version and a list of entries. Each
 * ListBean entry carries icon, key, mode and title plus a nested DataBean holding a single uri.
 * The X suffix keeps the outer data class distinct from ListBean.DataBean.
 */
package com.norbenix.sdk.bean;

import java.util.List;

public class FlaotIconListBean {

    public DataBeanX data;
    public Object errno;
    public Object msg;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public Object getErrno() {
        return errno;
    }

    public void setErrno(Object errno) {
        this.errno = errno;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public static class DataBeanX {

        /**
         * Typed Object, so comparing two versions needs a conversion to a common type first.
         */
        public Object icon_version;
        /**
         * Null until set, so iterate only after a null check; an empty list means there are no
         * entries.
         */
        public List<ListBean> list;

        public Object getIcon_version() {
            return icon_version;
        }

        public void setIcon_version(Object icon_version) {
            this.icon_version = icon_version;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Null when the entry carries no data block, so read getUri only after checking it.
             */
            public DataBean data;
            public Object icon;
            public Object key;
            public Object mode;
            public Object title;

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            public Object getIcon() {
                return icon;
            }

            public void setIcon(Object icon) {
                this.icon = icon;
            }

            public Object getKey() {
                return key;
            }

            public void setKey(Object key) {
                this.key = key;
            }

            public Object getMode() {
                return mode;
            }

            public void setMode(Object mode) {
                this.mode = mode;
            }

            public Object getTitle() {
                return title;
            }

            public void setTitle(Object title) {
                this.title = title;
            }

            public static class DataBean {

                public Object uri;

                public Object getUri() {
                    return uri;
                }

                public void setUri(Object uri) {
                    this.uri = uri;
                }
            }
        }
    }
}
