/*
 * Backs the NIP bank Spinner of transfers to other banks and of beneficiaries: the NIP banks are
 * shown as SpinBankAdapter shows the Magtipon ones, by name. Callers map positions back through
 * their own list.
 */
package com.altefen.adapter;

import android.content.Context;

import com.altefen.bean.BankBean;
import com.altefen.bean.NibssBankBean;

import java.util.ArrayList;

public class SpinNibssBankAdapter extends SpinBankAdapter {

	public SpinNibssBankAdapter(Context c, ArrayList<NibssBankBean> nibssBanks) {
		super(c, asBanks(nibssBanks));
	}

	private static ArrayList<BankBean> asBanks(ArrayList<NibssBankBean> nibssBanks) {
		ArrayList<BankBean> banks = new ArrayList<>();
		for (NibssBankBean nibssBank : nibssBanks) {
			BankBean bank = new BankBean();
			bank.setName(nibssBank.getName());
			bank.setSortCode(nibssBank.getSortCode());
			banks.add(bank);
		}
		return banks;
	}
}
