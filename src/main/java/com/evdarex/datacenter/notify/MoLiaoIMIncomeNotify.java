/*
 * Carries two long amounts, pay and income, as the payload of an income notification built on
 * BaseNotify. The two fields are independent, and nothing relates or checks them.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMIncomeNotify extends BaseNotify<MoLiaoIMIncomeNotify.MoLiaoIMIncomeData>
{
    public static class MoLiaoIMIncomeData
    {
        private long pay;
        private long income;

        public long getPay()
        {
            return pay;
        }

        public void setPay(long pay)
        {
            this.pay = pay;
        }

        public long getIncome()
        {
            return income;
        }

        public void setIncome(long income)
        {
            this.income = income;
        }
    }
}
