/*
 * Holds an order response made of errno, msg and a data block with game_sn, money, n, order_sn,
 * payment, sign and status. Every value is typed Object, so each one must be converted to a
 * concrete type before use, and any field that was never set stays null.
 */
package com.norbenix.sdk.bean;

public class ClientOrderBean {

    public DataBean data;
    public Object errno;
    public Object msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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

    public static class DataBean {

        public Object game_sn;
        /**
         * Any type is accepted here, so a caller that needs a number must convert the value first,
         * because Object supports no arithmetic. A null value means it was never set.
         */
        public Object money;
        public Object n;
        public Object order_sn;
        public Object payment;
        public Object sign;
        public Object status;

        public Object getGame_sn() {
            return game_sn;
        }

        public void setGame_sn(Object game_sn) {
            this.game_sn = game_sn;
        }

        public Object getMoney() {
            return money;
        }

        public void setMoney(Object money) {
            this.money = money;
        }

        public Object getN() {
            return n;
        }

        public void setN(Object n) {
            this.n = n;
        }

        public Object getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(Object order_sn) {
            this.order_sn = order_sn;
        }

        public Object getPayment() {
            return payment;
        }

        public void setPayment(Object payment) {
            this.payment = payment;
        }

        public Object getSign() {
            return sign;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }
    }
}
