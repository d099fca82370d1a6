-- A host's database: its songs as the host tags them, its statistics, playlists and audit.
CREATE TABLE Song (
	File TEXT PRIMARY KEY,
	Artist TEXT,
	Album TEXT,
	Title TEXT,
	Genre TEXT,
	Time TEXT,
	Track TEXT,
	Date TEXT,
	Rating INTEGER,
	Art TEXT);

-- The keys of the host's stats reply that describe its database.
CREATE TABLE Statistic (Key TEXT PRIMARY KEY, Value TEXT);
INSERT INTO Statistic (Key, Value) VALUES
	('artists', '0'),
	('albums', '0'),
	('songs', '0'),
	('db_playtime', '0'),
	('db_update', '0'),
	('program_version', '1.0');

CREATE TABLE Playlist (Name TEXT);
CREATE TABLE PlaylistSong (Name TEXT, File TEXT);
-- Through this index a playlist's files read back in the order saved.
CREATE INDEX PlaylistSongName ON PlaylistSong (Name);

CREATE TABLE Audit (File TEXT, Action TEXT, Stamp TEXT);

CREATE VIEW Decades AS SELECT File, CAST(SUBSTR(Date, 1, 4) AS INTEGER) / 10 * 10 AS Decade FROM Song;
CREATE VIEW favArtist AS SELECT Artist FROM Song WHERE Rating > 0 GROUP BY Artist HAVING AVG(Rating) >= 4;
CREATE VIEW favAlbum AS SELECT Album FROM Song WHERE Rating > 0 GROUP BY Album HAVING AVG(Rating) >= 4;
CREATE VIEW favGenre AS SELECT Genre FROM Song WHERE Rating > 0 GROUP BY Genre HAVING AVG(Rating) >= 4;
CREATE VIEW favSongs AS SELECT File FROM Song WHERE Rating = 5;
CREATE VIEW favRating AS SELECT File FROM Song WHERE Rating >= 4;
