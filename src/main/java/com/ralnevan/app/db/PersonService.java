/*
 * Stores and reads name and pwd pairs in the person table of the SQLite database that DBOpenHelper
 * opens. Each method asks the helper for a database and runs one statement with bound arguments.
 * Reads turn cursor rows into Person objects, passing the name column first and the pwd column
 * second.
 */
package com.ralnevan.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc  Person 的数据库操作
 * 
 */

public class PersonService {
	private DBOpenHelper dbOpenHelper;

	public PersonService(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	public void save(Person p) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("insert into person(name,pwd) values(?,?)", new Object[]{p.getName(), p.getPwd()});
	}
	
	public void delete(Person p) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from person where name=?", new Object[]{p.getName()});
	}

	public void updata(Person p) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("update person set name=?,pwd=? ", new Object[]{p.getName(), p.getPwd()});
	}

	/**
	 * Returns the first row read, or null when there is none. An empty string drops the filter, so
	 * whichever row the unfiltered query yields first is returned.
	 */
	public Person find(String phonenum) {
		Person p= null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor ;
		if("".equals(phonenum)){
			cursor = db.rawQuery("select * from person ",null);
		}else{
			cursor = db.rawQuery("select * from person where name=?",new String[]{phonenum});
		}
		// Only the first row is read even if several share the name, and the cursor is closed on
		// both branches.
		if (cursor.moveToFirst()) {
			int nameindex = cursor.getColumnIndex("name");
			int pwdindex = cursor.getColumnIndex("pwd");
			String name = cursor.getString(nameindex);
			String phone = cursor.getString(pwdindex);
			p= new Person(name,phone);
			cursor.close();
		} else {
			cursor.close();
		}
		return p;
	}

	/**
	 * Pages rows ordered by name. SQLite reads "limit ?,?" as offset then count, so offset 10 and
	 * maxResult 5 yield the 11th to 15th rows, and an offset past the end gives an empty list.
	 */
	public List<Person> getScrollData(int offset, int maxResult) {
		List<Person> persons = new ArrayList<Person>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from person order by name asc limit ?,?",new String[]{String.valueOf(offset), String.valueOf(maxResult)});
		while (cursor.moveToNext()) {
			int nameindex = cursor.getColumnIndex("name");
			int phoneindex = cursor.getColumnIndex("pwd");
			String name = cursor.getString(nameindex);
			String phone = cursor.getString(phoneindex);
			persons.add(new Person(name,phone));
		}
		cursor.close();
		return persons;
	}

	public long getCount() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from person", null);
		// count(*) always returns exactly one row, holding 0 for an empty table, so moveToFirst
		// needs no check.
		cursor.moveToFirst();
		long result = cursor.getLong(0);
		cursor.close();
		return result;
	}
}
