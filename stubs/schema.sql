-- Stand-in for the event organiser's server (not available here): the SQLite schema used by
-- stubs/server.py. The database is rebuilt from this file and seed.json at every start.
-- Flags follow the app: "10" = yes/allowed, "20" = no, unless a comment says otherwise.
-- Image columns hold a file name under stubs/images/ ('' = no picture) or an absolute URL.

CREATE TABLE event (id INTEGER PRIMARY KEY, name TEXT, venue TEXT, latitude TEXT, longitude TEXT);

CREATE TABLE delegate_category (id TEXT PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE business (id TEXT PRIMARY KEY, category_id TEXT, name TEXT NOT NULL);

CREATE TABLE delegate (
  id TEXT PRIMARY KEY, badge TEXT NOT NULL, email TEXT UNIQUE COLLATE NOCASE,
  mobile TEXT DEFAULT '', designation TEXT DEFAULT '', company TEXT DEFAULT '',
  company_description TEXT DEFAULT '', product TEXT DEFAULT '', address TEXT DEFAULT '',
  state TEXT DEFAULT '', country TEXT DEFAULT '', website TEXT DEFAULT '', img TEXT DEFAULT '',
  user_type TEXT DEFAULT '20',          -- 10 visitor, 20 delegate, 30 exhibitor contact
  category_id TEXT DEFAULT '', business_id TEXT DEFAULT '',
  designation_edit INTEGER DEFAULT 1, company_edit INTEGER DEFAULT 1,
  password TEXT DEFAULT '', media TEXT DEFAULT '', fcm_token TEXT DEFAULT '', fcm_user_id TEXT DEFAULT '',
  -- privacy settings as the Settings screen sends them: appointment/chat "20" = allowed,
  -- "10" = blocked; contact_hide "10" = hidden from other delegates' lists, "20" = shown
  appointment TEXT DEFAULT '20', chat TEXT DEFAULT '20', contact_hide TEXT DEFAULT '20');

CREATE TABLE token (token TEXT PRIMARY KEY, delegate_id TEXT, device_id TEXT DEFAULT '', created TEXT);
CREATE TABLE otp (delegate_id TEXT PRIMARY KEY, code TEXT NOT NULL, created TEXT);

CREATE TABLE favourite (owner TEXT, delegate_id TEXT, PRIMARY KEY (owner, delegate_id));
CREATE TABLE note (owner TEXT, delegate_id TEXT, note TEXT, updated TEXT, PRIMARY KEY (owner, delegate_id));
CREATE TABLE scan (owner TEXT, delegate_id TEXT, scanned TEXT, PRIMARY KEY (owner, delegate_id));
CREATE TABLE exhibitor_scan (owner TEXT, exhibitor_id TEXT, scanned TEXT, PRIMARY KEY (owner, exhibitor_id));

CREATE TABLE exhibitor_category (id TEXT PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE exhibitor (
  id TEXT PRIMARY KEY, name TEXT NOT NULL, category_id TEXT, business_id TEXT DEFAULT '',
  logo TEXT DEFAULT '', pic TEXT DEFAULT '', address TEXT DEFAULT '', certifications TEXT DEFAULT '',
  email TEXT DEFAULT '', phone TEXT DEFAULT '', web TEXT DEFAULT '', about TEXT DEFAULT '',
  products TEXT DEFAULT '', contact_name TEXT DEFAULT '', contact_delegate_id TEXT DEFAULT '',
  stall_no TEXT DEFAULT '', brochure TEXT DEFAULT '', video TEXT DEFAULT '');

CREATE TABLE appointment (
  id INTEGER PRIMARY KEY AUTOINCREMENT, requester TEXT, receiver TEXT, date TEXT,
  from_time TEXT, to_time TEXT, location TEXT, remarks TEXT,
  state TEXT,                            -- requested | confirmed | cancelled
  created TEXT);
CREATE TABLE todo (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, date TEXT, time TEXT, note TEXT);

CREATE TABLE session (
  id TEXT PRIMARY KEY, date TEXT, start_time TEXT, end_time TEXT, name TEXT, description TEXT DEFAULT '',
  venue TEXT DEFAULT '', type TEXT DEFAULT '10',   -- 10 session, 20 tea break, 30 event
  allow_rate INTEGER DEFAULT 0, allow_ask INTEGER DEFAULT 0);
CREATE TABLE sub_session (
  id TEXT PRIMARY KEY, session_id TEXT, sort INTEGER DEFAULT 0, name TEXT, note TEXT DEFAULT '',
  question TEXT DEFAULT '20', feedback TEXT DEFAULT '20', pdf TEXT DEFAULT '');
CREATE TABLE sub_speaker (sub_id TEXT, delegate_id TEXT, PRIMARY KEY (sub_id, delegate_id));
CREATE TABLE speaker (delegate_id TEXT PRIMARY KEY, sort INTEGER DEFAULT 0);
CREATE TABLE session_favourite (owner TEXT, session_id TEXT, PRIMARY KEY (owner, session_id));
CREATE TABLE ppt_view (owner TEXT, sub_id TEXT, views INTEGER, PRIMARY KEY (owner, sub_id));   -- slides opened
CREATE TABLE rating (owner TEXT, sub_id TEXT, rate REAL, note TEXT, created TEXT, PRIMARY KEY (owner, sub_id));
CREATE TABLE question (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, sub_id TEXT, speaker TEXT,
  query TEXT, show_member TEXT, created TEXT);

CREATE TABLE theme (id TEXT PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE abstract (
  id TEXT PRIMARY KEY, theme_id TEXT, heading TEXT, organisation TEXT, author TEXT, co_author TEXT,
  email TEXT, objective TEXT, methodology TEXT, results TEXT, file TEXT DEFAULT '', del_pic TEXT DEFAULT '');

CREATE TABLE sponsor_category (id TEXT PRIMARY KEY, name TEXT, sort INTEGER DEFAULT 0);
CREATE TABLE sponsor (id TEXT PRIMARY KEY, category_id TEXT, name TEXT, image TEXT, website TEXT, date TEXT);
CREATE TABLE award_category (id TEXT PRIMARY KEY, name TEXT, sort INTEGER DEFAULT 0);
CREATE TABLE award (id TEXT PRIMARY KEY, category_id TEXT, name TEXT, image TEXT, website TEXT, date TEXT,
  description TEXT);

CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, delegate_id TEXT, title TEXT,
  content TEXT, date TEXT, time TEXT, is_read INTEGER DEFAULT 0);
CREATE TABLE logistics (id INTEGER PRIMARY KEY AUTOINCREMENT, delegate_id TEXT,
  type TEXT,                             -- 10 plane, 20 rail, 30 bus, 40 location
  name TEXT, file TEXT DEFAULT '');
CREATE TABLE pickup (id INTEGER PRIMARY KEY AUTOINCREMENT, delegate_id TEXT, date TEXT, time TEXT, place TEXT, vehicle_no TEXT,
  driver_name TEXT, driver_phone TEXT);

CREATE TABLE video (id INTEGER PRIMARY KEY, title TEXT, description TEXT, video TEXT, image TEXT);
CREATE TABLE video_speaker (video_id INTEGER, delegate_id TEXT, PRIMARY KEY (video_id, delegate_id));
CREATE TABLE venue_place (id TEXT PRIMARY KEY, name TEXT, latitude TEXT, longitude TEXT);

CREATE TABLE survey_question (id TEXT PRIMARY KEY, question_no INTEGER, question TEXT);
CREATE TABLE survey_choice (question_id TEXT, value INTEGER, description TEXT, PRIMARY KEY (question_id, value));
CREATE TABLE survey_answer (owner TEXT, question_id TEXT, choice_value INTEGER, remark TEXT,
  PRIMARY KEY (owner, question_id));

CREATE TABLE banner (slot TEXT PRIMARY KEY, image TEXT, weblink TEXT DEFAULT '');
